package app.text;

/** A {@link PacketBase} with no members of its own. */
public class EmptyRecord extends PacketBase {

	public EmptyRecord() {
		super();
	}
}
