/*
 * Computes an HMAC over streamed input with two digest cursors from DataProvider. The constructor
 * must run selectBlockSize, setAlgorithm and setValue in that order, because setValue needs both
 * the allocated pads and the inner digest. feed starts the inner digest with the key-xor-ipad
 * block on first use and hashes input in whole blocks, buffering the tail. finish flushes that
 * tail, then hashes the opad block and the inner result with the outer digest.
 */
package app.text;

public abstract class HmacBase extends BinaryValue {

    /**
     * Set by the first feed; while it is true setValue throws, until reset clears it.
     */
    public boolean initialized = false;
    public String algorithmName;
    public TransformBase innerDigest = null;
    public TransformBase outerDigest = null;
    public byte[] buffer = null;
    public int bufferLength = 0;
    public int blockSize = 64;
    public byte[] innerPad;
    public byte[] outerPad;

    public HmacBase(String algorithmName, byte[] key) throws DataException {
        selectBlockSize(algorithmName);
        setAlgorithm(algorithmName);
        setValue(key);
    }

    @Override
    public void setValue(byte[] key) throws DataException {

        /* Reject a new key once the inner digest has been started. */
        if (initialized)
            throw new DataException(Messages.get("", 190, 38, 1));

        /* Intercept block size. If the given key is longer than the blocksize,
         * we will have to shorten it. */
        if (key == null)
            this.value = new byte[0];
        else if (key.length > blockSize)
            this.value = innerDigest.transform(key);
        else
            this.value = key.clone();

        /* Re-initialize XOR arrays. */
        for (int i = 0; i < blockSize; i++)
            innerPad[i] = outerPad[i] = 0;

        /* Pad key with zeros. */
        System.arraycopy(value, 0, innerPad, 0, value.length);
        // Both pads start as the key followed by zeros, so a null key leaves them all zero and
        // they end as pure 0x36 and 0x5C bytes.
        System.arraycopy(value, 0, outerPad, 0, value.length);

        /* XOR the arrays with the respective pad values for inner and outer digests. */
        for (int i = 0; i < blockSize; i++) {
            // These are the HMAC inner and outer pad bytes; the XOR spans the full blockSize, zero
            // fill included.
            innerPad[i] ^= (byte) 0x36;
            outerPad[i] ^= (byte) 0x5C;
        }
    }

    @Override
    public void reset() throws DataException {
        initialized = false;
        bufferLength = 0;
        innerDigest.reset();  /* reset inner and outer digests */
        outerDigest.reset();  /* to their initial state        */
    }

    public void setAlgorithm(String name) throws DataException {
        algorithmName = name;
        innerDigest = DataProvider.instance.getCursor(name);
        outerDigest = DataProvider.instance.getCursor(algorithmName);
        initialized = false;
        // outputBits comes from the outer digest's blockCount, and output holds outputBits / 8
        // bytes, for example 32 bytes for 256 bits.
        outputBits = outerDigest.blockCount;
        output = new byte[outputBits / 8];
    }

    public void selectBlockSize(String name) throws DataException {
        // Names match case-insensitively; an unmatched name throws before any pad is allocated.
        if (StringUtil.equalsIgnoreCase(name, Messages.get("", 111, 4, 117)))
            blockSize = 64;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 115, 6, 91)))
            blockSize = 64;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 121, 6, 77)))
            blockSize = 64;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 127, 6, 25)))
            blockSize = 128;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 133, 6, 28)))
            blockSize = 128;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 139, 3, 108)))
            blockSize = 64;
        else if (StringUtil.equalsIgnoreCase(name, Messages.get("", 142, 9, 88)))
            blockSize = 64;
        else
            throw new DataException(Messages.get("", 151, 21, 82) + name + Messages.get("", 172, 18, 74));
        innerPad = new byte[blockSize];
        outerPad = new byte[blockSize];
    }

    @Override
    public void feed(byte[] input, int inputOffset, int count) throws DataException {

        if (!initialized) {
            /* hash K0 xor ipad */
            innerDigest.reset();
            // Resetting first makes the key-xor-ipad block the first block the inner digest sees
            // for this message.
            innerDigest.processInto(innerPad, 0, blockSize, innerPad, 0);
            buffer = new byte[blockSize];
            initialized = true;
        }

        /* hash incoming stream */
        int inputPos = 0;
        while (inputPos < count) {
            // Each pass copies as much input as fits in the free part of buffer; with blockSize 64
            // and 100 bytes, one full block is hashed and 36 bytes stay buffered.
            int chunkSize = Math.min(buffer.length - bufferLength, count - inputPos);
            System.arraycopy(input, inputOffset + inputPos, buffer, bufferLength, chunkSize);
            bufferLength += chunkSize;
            inputPos += chunkSize;
            if (bufferLength == buffer.length) {
                innerDigest.processInto(buffer, 0, buffer.length, buffer, 0);
                bufferLength = 0;
            }
        }
    }

    @Override
    public byte[] finish() throws DataException {

        /* an empty message: hash K0 xor ipad first */
        if (!initialized)
            feed(new byte[0], 0, 0);

        /* finish up inner digest */
        innerDigest.processCopy(buffer, 0, bufferLength);
        // processCopy takes the partial tail, which may be zero bytes, and the inner hash is then
        // read from lastOutput.
        bufferLength = 0;
        byte[] innerResult = innerDigest.lastOutput;

        /* hash K0 xor opad */
        outerDigest.reset();
        // The outer digest is reset on every finish, so it only sees the opad block followed by
        // the inner hash.
        outerDigest.processInto(outerPad, 0, blockSize, outerPad, 0);
        outerDigest.processCopy(innerResult, 0, innerResult.length);

        // The same output array is returned each time, so a later finish overwrites what an
        // earlier caller holds.
        System.arraycopy(outerDigest.lastOutput, 0, output, 0, outputBits / 8);
        return output;
    }

}
