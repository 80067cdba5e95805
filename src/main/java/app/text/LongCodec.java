/*
 * Long read and write both delegate directly to the StringUtil helpers with the same position and
 * size.
 */
package app.text;

public class LongCodec extends Decoder2 {

    @Override
    public void writeLong(long value, byte[] data, int pos, int size) {
        StringUtil.putLong(value, data, pos, size);
    }

    @Override
    public long readLong(byte[] data, int pos, int size) {
        return StringUtil.getLong(data, pos, size);
    }

}
