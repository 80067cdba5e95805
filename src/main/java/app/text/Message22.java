package app.text;

/** 
 * A {@link Block} with tag 22.
 */
public class Message22 extends Block {
	public Message22() {
		super();

		tag = 22;
    }
}
