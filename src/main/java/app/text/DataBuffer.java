/*
 * Growable byte buffer for both writing and reading, with one cursor pos for both and count
 * marking the end of valid data. Writes go through ensureCapacity and advance pos and count
 * together; reads check requireAvailable against count and advance only pos. Multi-byte integers
 * are encoded and decoded by the codec from createCodec, so a subclass can change the integer
 * encoding by overriding it. Strings and blobs are either prefixed by a four-byte length or ended
 * by a zero byte. After writing, pos sits at the end, so reading the same data needs pos set back
 * first.
 */
package app.text;

/**
 * 바이트 배열을 동적으로 관리하는 클래스입니다. 
 * 이 클래스는 데이터를 저장하고 검색하는 데 사용되며, 
 * 다양한 데이터 형식의 읽기 및 쓰기를 지원합니다. 
 * 
 */
public class DataBuffer 
{
    /**
     * May be the caller's own array when wrap covers it whole, so writes through this buffer
     * change that array.
     */
    public byte[] buf;
    /**
     * End of valid data; reads never go past it.
     */
    public int count;
    public int pos;
    public Decoder2 codec;

    public DataBuffer(byte[] encoded, int offset, int length) {
        this();
        wrap(encoded, offset, length);
    }

    public DataBuffer(byte[] encoded) {
        this(encoded, 0, encoded.length);
    }

    /**
     * Preallocates expansion bytes but sets count to 0, so nothing is readable and writes fill
     * from the start.
     */
    public DataBuffer(int expansion) {
        this(new byte[expansion]);
        this.count = 0;
    }

    public DataBuffer() {
        this.buf = Defaults.EMPTY;
        this.count = 0;
        this.codec = null;
        this.pos = 0;
        // The codec is created last, through the overridable createCodec.
        this.codec = this.createCodec();
    }

    public byte[] remaining() {
        return this.readBytes(this.count - this.pos);
    }

    public int available() {
        return this.count - this.pos;
    }

    public int readInt() {
        return (int)this.readUnsigned(4);
    }

    public void writeUnsignedShort(int a) {
        this.writeNumber(a, 2);
    }

    public void writeUInt24(int a) {
        this.writeNumber(a, 3);
    }

    public byte[] readBytes(int sz) {
        this.requireAvailable(sz);
        byte[] result = new byte[sz];
        // requireAvailable already guarantees sz bytes, so for non-negative sz copied equals sz.
        int copied = Math.min(this.count - this.pos, sz);
        System.arraycopy(this.buf, this.pos, result, 0, copied);
        this.pos += copied;
        return result;
    }

    // 비트 수를 읽은 뒤 그만큼을 담는 바이트 수를 읽습니다.
    public byte[] readBitString() {
        // Rounds up to whole bytes, e.g. 9 bits reads 2 bytes.
        return this.readBytes((this.readInt() + 7) / 8);
    }

    public String readString() {
        byte[] data = this.readBytes(this.readInt());
        String encoding = StringUtil.DEFAULT_ENCODING;
        // Decoded with the platform default charset.
        return new String(data);
    }

    public void writeString(String output) {
        String encoding = StringUtil.DEFAULT_ENCODING;
        this.writeLengthPrefixed(output.getBytes());
    }

    public int readUnsignedShort() {
        return (int)(this.readUnsigned(2) & 0xffffl);
    }

    public String terminatedString() {
        int i;
        // Scans from pos for a zero byte within count; without one an exception is thrown and pos
        // stays put.
        for(i=this.pos;i<this.count && this.buf[i] != 0;i++);
        if(i >= this.count)
            throw new CodeException(null, 0, TextDecoder.decode("",
                    31, 42, 50));
        else {
            String encoding = StringUtil.DEFAULT_ENCODING;
            String s = new String(this.buf, this.pos, i - this.pos);
            // Steps past the zero byte, e.g. pos 3 with the zero at 7 yields 4 bytes and leaves
            // pos at 8.
            this.pos = i + 1;

            return s;
        }
    }

    public void clear() {
        this.buf = Defaults.EMPTY;
        this.count = 0;
        this.pos = 0;
    }

    public void skip(int offset) {
        // No bounds check here; only later reads compare pos with count.
        this.pos += offset;
    }

    public void writeInt(int a) {
        this.writeNumber(a, 4);
    }

    // 첫 0 바이트 앞까지 쓰고, 0 바이트가 없으면 종료 0 바이트를 덧붙입니다.
    public void writeTerminatedString(String output) {
        String encoding = StringUtil.DEFAULT_ENCODING;
        byte[] bytes = output.getBytes();
        int i;
        for(i=0;i<bytes.length && bytes[i] != 0;i++);
        this.writeBytes(bytes, 0, i);
        if(i == bytes.length)
            this.writeByte((byte) 0);
    }

    public int readUInt24() {
        return (int)this.readUnsigned(3);
    }

    public short readShort() {
        return (short)this.readUnsigned(2);
    }

    public byte[] readBlob() {
        return this.readBytes(this.readInt());
    }

    public byte[] remaining(int offset) {
        // Copies from an absolute offset up to count, ignoring pos.
        return StringUtil.copyRange(this.buf, offset, this.count - offset);
    }

    public byte readByte() {
        this.requireAvailable(1);
        return this.buf[this.pos++];
    }

    public long readUnsigned(int nBytes) {
        this.requireAvailable(nBytes);
        // Callers narrow the result: readShort keeps the low 16 bits as signed, while
        // readUnsignedShort masks to 0..65535.
        long value = this.codec.readLong(this.buf, this.pos, nBytes);
        this.pos += nBytes;
        return value;
    }

    public byte[] toByteArray() {
        // Returns buf itself when it is exactly full, otherwise a trimmed copy, so callers may
        // share the backing array.
        return this.count == this.buf.length ? this.buf : StringUtil.copyRange(this.buf, 0, this.count);
    }

    public void ensureCapacity(int length) {
        // Grows only when pos + length exceeds the array, to exactly that size, e.g. a 10-byte
        // array, pos 8 and length 4 gives 12; only bytes before pos are copied over.
        int next = length + this.pos - this.buf.length;
        if(next > 0) {
            byte[] replacement = new byte[this.buf.length + next];
            System.arraycopy(this.buf, 0, replacement, 0, this.pos);
            this.buf = replacement;
        }
    }

    public Decoder2 createCodec() {
        return new LongCodec();
    }
    public void removeRange(int offset, int sz) throws CodeException {
        if(offset + sz > this.buf.length)
            throw new CodeException(null, 0, "");
        // Cuts from the whole array rather than from count, e.g. removing 3 bytes at offset 2 from
        // 10 leaves 7; pos and count both end at the new length.
        int nLen = this.buf.length - sz;
        byte[] repl = new byte[nLen];
        if(offset > 0)
            System.arraycopy(this.buf, 0, repl, 0, offset);
        System.arraycopy(this.buf, offset + sz, repl, offset, nLen - offset);
        this.buf = repl;
        this.pos = nLen;
        this.count = nLen;
    }

    public void writeBytes(byte[] output, int offset, int limit) {
        this.ensureCapacity(limit);
        System.arraycopy(output, offset, this.buf, this.pos, limit);
        this.pos += limit;
        this.count += limit;
    }

    public void wrap(byte[] encoded, int offset, int length) {
        // Whole-array wraps share the caller's array and partial ones copy the range; pos is not
        // reset here.
        if(offset == 0 && length == encoded.length) {
            this.buf = encoded;
            this.count = this.buf.length;
        }
        else {
            this.buf = StringUtil.copyRange(encoded, offset, length);
            this.count = this.buf.length;
        }
    }

    public void writeLengthPrefixed(byte[] output) {
        int n = output.length;
        // Reserves room for the 4-byte length and the data at once, so the two writes below need
        // no further growth.
        this.ensureCapacity(4 + n);
        this.writeNumber(n, 4);
        this.writeBytes(output, 0, n);
    }

    /**
     * Writes a 2-byte value at an absolute offset without moving pos or count or growing buf.
     */
    public void encodeAt(int offset, long value) { this.codec.writeLong(value, this.buf, offset, 2); }

    public void appendBytes(byte[] output) {
        this.writeBytes(output, 0, output.length);
    }
    public void writeByte(byte output) {
        this.ensureCapacity(1);
        this.buf[this.pos++] = output;
        this.count += 1;
    }

    public void writeShort(short output) {
        this.writeNumber(output, 2);
    }
    public final void writeNumber(long v, int nBytes) {
        this.ensureCapacity(nBytes);
        this.codec.writeLong(v, this.buf, this.pos, nBytes);
        this.pos += nBytes;
        this.count += nBytes;
    }
    public void requireAvailable(int len) {
        // Throws when fewer than len bytes remain between pos and count.
        if(this.pos + len > this.count)
            throw new CodeException(null, 0,
                    TextDecoder.decode("",
                    14, 17, 78));
    }
}
