/*
 * Tag-48 list whose items are created as PacketDecoder and written in stack order into one buffer
 * tagged 48.
 */
package app.text;

/** A list of {@link PacketDecoder} items written as one tagged value. */
public class SequenceMessage extends ChunkReader {

	public SequenceMessage() {
		super();

		tag = 48;
	}

	@Override
	public void writeTo(ByteWriter payloadBuffer) throws CodeException {
		ByteWriter objectBuffer;
		objectBuffer = new ByteWriter();

		for (int i = 0; i < stack.size(); i++) {
			// A non-PacketDecoder item throws CodeException 222, leaving the payload untouched.
			if (!(stack.get(i) instanceof PacketDecoder)) {
				throw new CodeException(null, 222,
						Messages.get("", 38, 38, 86));
			}

			((PacketDecoder) stack.get(i)).writeTo(objectBuffer);
		}

		objectBuffer.tag = tag;

		payloadBuffer.write(objectBuffer.toByteArray());
	}

	@Override
	public Header2 createItem() {
		return new PacketDecoder();
	}
}
