/*
 * Configures a symmetric cipher from an algorithm name and an optional JCA provider, fixing key,
 * IV, feedback, mode and padding settings for each recognized name, then generates keys and IVs
 * and builds encrypting and decrypting processors over javax.crypto.Cipher. The constructor must
 * set these fields before generateKey, generateIv, createEncryptor or createDecryptor run, since
 * all of them read the fields. Each processor turns its settings into a transformation string
 * through buildTransformation, which calls modeName and buildPadding. Each processor creates and
 * initializes its Cipher on its first update or doFinal and sends every later chunk through that
 * same instance.
 */
package app.text;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCipher extends BaseCipher {
    /**
     * Created by the first generateKey and reused afterward, so keyBits is read only at that first
     * call.
     */
    public KeyGenerator keyGenerator = null;
    /**
     * algorithm holds the upper-cased name, or the replacement name that some branches assign; a
     * null provider selects the default JCA lookup everywhere it is used.
     */
    public String algorithm, provider;
    public RandomSource random;

    public SymmetricCipher(String algorithm, String provider) {
        // Names are matched in upper case; a null algorithm throws NullPointerException here.
        this.algorithm = algorithm.toUpperCase();
        this.provider = provider;
        // Each branch sets the size and code fields for one name; a name that matches no branch
        // sets none of them here.
        if (this.algorithm.equals(StringTable.lookup(84, 3, 26))) {
            keyParams = new CipherParams[]{new CipherParams(128,256,64)};
            blockParams = new CipherParams[]{new CipherParams(128,128,0)};
            ivBits = 128;
            keyBits = 256;
            feedbackBits = 128;
            mode = 1;
            padding = 1;
        } else if (this.algorithm.equals(StringTable.lookup(87, 4, 8)) ||
                  this.algorithm.equals(StringTable.lookup(91, 9, 57))) {
            // Two accepted names are stored as one name, and that stored name is what later
            // reaches KeyGenerator and buildTransformation; this branch sets no blockParams.
            this.algorithm = StringTable.lookup(100, 6, 87);
            keyParams = new CipherParams[]{new CipherParams(128,192,64)};
            ivBits = 64;
            keyBits = 128;
            feedbackBits = 64;
            mode = 1;
            padding = 1;
        } else if (this.algorithm.equals(StringTable.lookup(106, 3, 67))) {
            keyParams = new CipherParams[]{new CipherParams(64,64,0)};
            blockParams = new CipherParams[]{new CipherParams(64,64,0)};
            ivBits = 64;
            keyBits = 64;
            feedbackBits = 64;
            mode = 1;
            padding = 1;
        } else if (this.algorithm.equals(StringTable.lookup(109, 8, 13))) {
            // The first key bound depends on EmptyBytes.compact: 32 when it is set, 112 otherwise.
            keyParams = new CipherParams[]{new CipherParams((EmptyBytes.compact)?32:112,448,1)};
            blockParams = new CipherParams[]{new CipherParams(64,64,0)};
            ivBits = 64;
            keyBits = 128;
            feedbackBits = 64;
            mode = 1;
            padding = 1;
        } else if (this.algorithm.equals(StringTable.lookup(117, 3, 88))) {
            // As above, the first key bound is 8 when EmptyBytes.compact is set and 112 otherwise.
            keyParams = new CipherParams[]{new CipherParams((EmptyBytes.compact)?8:112,128,8)};
            blockParams = new CipherParams[]{new CipherParams(64,64,0)};
            ivBits = 64;
            keyBits = 64;
            feedbackBits = 64;
            mode = 1;
            padding = 1;
        } else if (this.algorithm.equals(StringTable.lookup(120, 3, 119)) ||
                  this.algorithm.equals(StringTable.lookup(123, 7, 71))) {
            // Two more accepted names are stored as a single name, and this is the only branch
            // that selects mode 2.
            this.algorithm = StringTable.lookup(130, 7, 92);
            keyParams = new CipherParams[]{new CipherParams((EmptyBytes.compact)?8:112,2048,8)};
            blockParams = new CipherParams[]{new CipherParams(8,2048,8)};
            ivBits = 64;
            keyBits = 128;
            feedbackBits = 64;
            mode = 2;
            padding = 1;
        }
        // Built after the branches with the same provider, whether or not any name matched.
        random = new RandomSource(true,provider,null);
    }

    @Override
    public void generateKey() throws DataException {
        // The generator is initialized with keyBits only once. For example, in the branch that
        // sets keyBits to 256, each later call returns a fresh 256-bit key from the same
        // generator.
        if (keyGenerator == null) {
            try {
                if (provider != null) keyGenerator = KeyGenerator.getInstance(algorithm,provider);
                else keyGenerator = KeyGenerator.getInstance(algorithm);
            } catch (Exception e) {
                // A failed lookup of the algorithm or provider is rethrown as DataException
                // carrying only the message text.
                throw new DataException(e.getMessage());
            }
            keyGenerator.init(keyBits);
        }
        setKey(keyGenerator.generateKey().getEncoded());
    }

    @Override
    public void generateIv() throws DataException {
        // The byte count is ivBits divided by 8, so 128 bits gives a 16-byte IV and 64 bits gives
        // an 8-byte IV.
        byte[] iv = new byte[ivBits/8];
        random.nextBytes(iv);
        setIv(iv);
    }

    /**
     * Encrypting processor that gets the outer settings only as constructor arguments, so later
     * changes to the outer fields do not reach an instance already built.
     */
    public class Encryptor extends BlockCipherBase {
        public Cipher cipher = null;
        public String algorithm, provider;
        public String transformation;
        public byte[] key;

        public Encryptor(byte[] key, byte[] iv, int mode, int padding, int ivLength, 
            int feedbackBits, String algorithm, String provider) throws DataException {
            // The same IV length fills both length parameters of the base constructor.
            super(iv, ivLength, ivLength, mode, padding, feedbackBits);
            this.algorithm = algorithm;
            // The transformation is fixed at construction, and provider affects it only through
            // the padding choice.
            this.transformation = buildTransformation(algorithm, mode, padding, feedbackBits, provider);
            // For this one name ivMode becomes 2, which makes initCipher pass no IvParameterSpec.
            if (algorithm.equalsIgnoreCase(StringTable.lookup(355, 7, 119))) ivMode = 2;
            // Only a key of exactly 16 bytes is extended; a key of any other length is kept as
            // passed.
            if (algorithm.equalsIgnoreCase(StringTable.lookup(362, 6, 4)) && key.length == 16) {
                // extend a 16-byte key to 24 bytes by repeating its first 8 bytes
                this.key = new byte[24];
                System.arraycopy(key,0,this.key,0,16);
                System.arraycopy(key,0,this.key,16,8);
            } else this.key = key;
            this.provider = provider;
        }

        /**
         * The early return binds the key and IV once. After doFinal the JCA Cipher returns to its
         * initialized state, so the next update starts a new message with the same key and IV.
         */
        public final void initCipher() throws Exception {
            if (cipher != null) return;
            if (provider != null) cipher = Cipher.getInstance(transformation,provider);
            else cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(key,algorithm),
                (ivMode == 2)?null:new IvParameterSpec(this.iv));
        }

        @Override
        public void setIv() throws Exception {
            // The IV cannot be replaced after construction; every call fails with
            // ProtocolException.
            throw new ProtocolException(0, StringPool.lookup("", 368, 29, 99));
        }

        @Override
        public int update(byte[] in, int i, int length, byte[] out, int j) 
            throws Exception {
            initCipher();
            // Cipher.update returns null when the input yields no output yet, for example when
            // less than a block is buffered, and that case reports 0 bytes written.
            byte[] buffer = cipher.update(in,i,length);
            if (buffer == null) return 0;
            // out must have room for buffer.length bytes starting at j, or arraycopy throws.
            System.arraycopy(buffer,0,out,j,buffer.length);
            return buffer.length;
        }

        @Override
        public byte[] doFinal(byte[] in, int i, int length) throws Exception {
            initCipher();
            // Returns a new array holding the remaining output after padding is applied;
            // initCipher here covers a doFinal that has no earlier update.
            return cipher.doFinal(in,i,length);
        }
    }

    @Override
    public CipherProcessor createEncryptor(byte[] key, byte[] iv) throws DataException {
        // The IV length is passed in bytes, for example 16 when ivBits is 128.
        return new Encryptor(key, iv, mode, padding, ivBits/8, feedbackBits, algorithm, provider);
    }

    /**
     * Mirrors Encryptor, but extends AuthenticatedMode and initializes its Cipher in DECRYPT_MODE.
     */
    public class Decryptor extends AuthenticatedMode {
        public Cipher cipher = null;
        public String algorithm, provider;
        public String transformation;
        public byte[] key;

        public Decryptor(byte[] key, byte[] iv, int mode, int padding, int ivLength, 
            int feedbackBits, String algorithm, String provider) throws DataException {
            super(iv, ivLength, ivLength, mode, padding, feedbackBits);
            this.algorithm = algorithm;
            this.transformation = buildTransformation(algorithm, mode, padding, feedbackBits, provider);
            if (algorithm.equalsIgnoreCase(StringTable.lookup(397, 7, 10))) ivMode = 2;
            if (algorithm.equalsIgnoreCase(StringTable.lookup(404, 6, 52)) && key.length == 16) {
                // extend a 16-byte key to 24 bytes by repeating its first 8 bytes
                this.key = new byte[24];
                System.arraycopy(key,0,this.key,0,16);
                System.arraycopy(key,0,this.key,16,8);
            } else this.key = key;
            this.provider = provider;
        }

        public final void initCipher() throws Exception {
            if (cipher != null) return;
            if (provider != null) cipher = Cipher.getInstance(transformation,provider);
            else cipher = Cipher.getInstance(transformation);
            // The same rule applies as in encryption: ivMode 2 means no IvParameterSpec is passed.
            cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(key,algorithm),
                (ivMode == 2)?null:new IvParameterSpec(this.iv));
        }

        @Override
        public void setIv() throws Exception {
            throw new ProtocolException(0, StringPool.lookup("", 410, 29, 55));
        }

        @Override
        public int update(byte[] in, int i, int length, byte[] out, int j) 
            throws Exception {
            initCipher();
            byte[] buffer = cipher.update(in,i,length);
            if (buffer == null) return 0;
            System.arraycopy(buffer,0,out,j,buffer.length);
            return buffer.length;
        }

        @Override
        public byte[] doFinal(byte[] in, int i, int length) throws Exception {
            initCipher();
            // Padding is checked in decrypt mode here, so bad padding or a wrong key surfaces as
            // an exception from this call.
            return cipher.doFinal(in,i,length);
        }
    }

    @Override
    public CipherProcessor createDecryptor(byte[] key, byte[] iv) 
    throws DataException {
        return new Decryptor(key, iv, mode, padding, ivBits/8, feedbackBits, algorithm, provider);
    }

    /**
     * Three groups of names map to fixed transformation strings that ignore mode, padding and
     * feedbackBits, and any other name is built from its parts.
     */
    public static String buildTransformation(String algorithm, int mode, int padding, 
        int feedbackBits, String provider) {
        if (algorithm.equalsIgnoreCase(StringPool.lookup("", 137, 7, 68)) ||
            algorithm.equalsIgnoreCase(StringPool.lookup("", 144, 6, 124)))
            return StringPool.lookup("", 150, 17, 84);
        else if (algorithm.equalsIgnoreCase(StringPool.lookup("", 167, 6, 100)))
            return StringPool.lookup("", 173, 17, 30);
        else if (algorithm.equalsIgnoreCase(StringPool.lookup("", 190, 3, 122)) ||
            algorithm.equalsIgnoreCase(StringPool.lookup("", 193, 7, 99)))
            return StringPool.lookup("", 200, 21, 71);
        else {
            // Two names are replaced by a single name before the string is built.
            if (algorithm.equalsIgnoreCase(StringPool.lookup("", 221, 4, 108)) ||
                algorithm.equalsIgnoreCase(StringPool.lookup("", 225, 9, 44)))
                algorithm = StringPool.lookup("", 234, 6, 62);
            // Modes 3 and 4 append feedbackBits after the mode name, and mode 3 uses a fixed
            // padding string in place of buildPadding. For example, mode 4 with feedbackBits 64
            // joins the algorithm, the mode name, 64 and the padding string in that order.
            if (mode == 3)
                return algorithm + "" + modeName(mode) + feedbackBits + "" + 
                    StringPool.lookup("", 240, 9, 119);
            else if (mode == 4)
                return algorithm + "" + modeName(mode) + feedbackBits + "" + 
                    buildPadding(padding,provider);
            else return algorithm + "" + modeName(mode) + "" + 
                buildPadding(padding,provider);
        }
    }

    /**
     * Codes 1 to 6 each map to a fixed name.
     */
    public static String modeName(int mode) {
        switch (mode) {
            case 1:
                return StringPool.lookup("", 249, 3, 38);
            case 2:
                return StringPool.lookup("", 252, 3, 23);
            case 3:
                return StringPool.lookup("", 255, 3, 74);
            case 4:
                return StringPool.lookup("", 258, 3, 103);
            case 5:
                return StringPool.lookup("", 261, 3, 56);
            case 6:
                return StringPool.lookup("", 264, 3, 99);
        }
        // Any other code yields an empty mode part in the transformation.
        return "";
    }

    /**
     * Codes 1 to 5 map to padding strings, and any other code returns an empty string.
     */
    public static String buildPadding(int padding, String provider) {
        switch (padding) {
            case 1:
                return StringPool.lookup("", 267, 9, 41);
            case 2:
                // Code 2 picks between two strings depending on whether a provider is given.
                if (provider == null) return StringPool.lookup("", 276, 12, 94);
                else return StringPool.lookup("", 288, 12, 4);
            case 3:
                return StringPool.lookup("", 350, 5, 77);
            case 4:
                return StringPool.lookup("", 338, 12, 112);
            case 5:
                // Code 5 uses its first string only for one specific provider name and the second
                // string otherwise, including when provider is null.
                if (provider != null && provider.equals(StringPool.lookup("", 300, 6, 92)))
                    return StringPool.lookup("", 306, 17, 70);
                return StringPool.lookup("", 323, 15, 66);
        }
        return "";
    }
}
