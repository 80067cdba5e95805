package app.text;

/** 
 * A {@link Block} with tag 128.
 */
public class Message128 extends Block {
	public Message128() {
		super();

		tag = 128;
    }
}
