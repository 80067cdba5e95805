/*
 * Node of type 5 that holds a sequence number and payload bytes; writeFields serializes them in
 * that order into the inherited buffer, and readFields parses them back in the same order.
 */
package app.text;

public class Packet extends BaseNode {
	public long sequenceNumber = -1L;
	public byte[] payload = Defaults.emptyBytes;

	{
		type = 5L;
	}

	@Override
	public String toString() {
		String s = "";

		s += StringDecoder.decode("", 1054, 32, 34) + buffer.length;
		s += StringDecoder.decode("", 1086, 10, 12) + sequenceNumber;
		s += StringDecoder.decode("", 1096, 23, 55) + StringUtil.toText(payload);

		return "" + s;
	}

	@Override
	public void readFields() {
		DataStream ds = new DataStream(buffer);
		sequenceNumber = ds.readLong((int[]) null);
		int length = ds.size();
		// A negative length, or one larger than the whole buffer, throws IllegalStateException
		// before any payload bytes are read.
		if (length < 0 || length > buffer.length) {
			throw new IllegalStateException("payload length " + length + " out of range");
		}
		payload = ds.readBytes(length);
	}

	@Override
	public void writeFields() {
		DataStream ds = new DataStream();
		ds.writeLong(sequenceNumber);
		ds.writeBytes(payload);
		setBuffer(ds.toByteArray());
	}
}
