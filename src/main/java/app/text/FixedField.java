package app.text;

/**
 * A field whose value is written together with its tag.
 */
public class FixedField extends Header2 {
	public FixedField() {
		super();
		tag = 2;
	}

	@Override
	public void writeTo(ByteWriter payloadBuffer) throws CodeException {
		payloadBuffer.writeValue(value, tag);
	}
}
