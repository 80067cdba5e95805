/*
 * Picks an engine object by matching the lowercased algorithm name against a fixed set of
 * looked-up names, then reads key/value option pairs and applies each one either to a local
 * variable or to a field of the engine, depending on the engine's runtime type. The engine must be
 * chosen first, because which options take effect depends on its class. After parsing, the key,
 * the IV and any positive thread, tag and key sizes are set on the engine, and it builds an
 * encoder or a decoder that is stored in cipher. Offset and count are held back until that object
 * exists and are applied only if it is a RateControlFormat.
 */
package app.text;

/**
 * Конфигуратор из строкового описания: выбирает движок по имени алгоритма
 * и применяет к нему ключ, IV и опции.
 */
public class OptionsConfigurer extends BaseCipherTransform {

    @Override
    public void initEngine(String algorithm, byte[] key,
            byte[] iv, boolean encrypt, int tagBits, int keyBits,
            String options) throws DataException {
        // Only the input is lowercased, so a name matches only when the looked-up text equals the
        // lowercased input exactly.
        String alg = algorithm.toLowerCase();
        // Zero means "not given": offset and count are copied onto the cipher only when they are
        // positive.
        long offset = 0;
        int count = 0;

        // Branches are tried in order and the first match wins; a name that matches none of them
        // throws DataException, whose message embeds the algorithm as passed in, not the
        // lowercased copy.
        if (alg.equals(Messages.lookup("",0,3,54))) engine = new WavFormat();
        else if (alg.equals(Messages.lookup("",3,4,47)) || alg.equals(Messages.lookup("",7,9,124))) engine = new PcmFormat();
        else if (alg.equals(Messages.lookup("",16,3,112))) engine = new Mp3Format();
        else if (alg.equals(Messages.lookup("",19,3,13))) engine = new KeyScheduleUtil();
        else if (alg.equals(Messages.lookup("",22,5,7)) || alg.equals(Messages.lookup("",27,7,66))) engine = new KeySetup();
        else if (alg.equals(Messages.lookup("",34,8,10))) engine = new AacFormat();
        else if (alg.equals(Messages.lookup("",42,7,94))) engine = new FlacFormat();
        else if (alg.equals(Messages.lookup("",49,4,26))) engine = new CipherUtil();
        else if (alg.equals(Messages.lookup("",53,3,12)) || alg.equals(Messages.lookup("",56,7,25))) engine = new WmaFormat();
        else if (alg.equals(Messages.lookup("",63,3,0))) engine = new XteaCipher();
        else if (alg.equals(Messages.lookup("",66,4,85)) || alg.equals(Messages.lookup("",70,8,63))) engine = new H263Format();
        else if (alg.equals(Messages.lookup("",78,5,104)) || alg.equals(Messages.lookup("",83,17,34))) engine = new ThreeGpFormat();
        else if (alg.equals(Messages.lookup("",100,8,22))) engine = new Mpeg4Format();
        else if (alg.equals(Messages.lookup("",108,7,118))) engine = new H264Format();
        else if (alg.equals(Messages.lookup("",115,7,123))) engine = new Vp8Format();
        else if (alg.equals(Messages.lookup("",122,7,60))) engine = new CipherCore();
        else if (alg.equals(Messages.lookup("",129,8,48))) engine = new VideoFormatA();
        else if (alg.equals(Messages.lookup("",137,17,88))) engine = new AeadCipherSpec();
        else if (alg.equals(Messages.lookup("",154,7,4))) engine = new ContainerFormat();
        else throw new DataException(Messages.lookup("",161,39,127) + algorithm + Messages.lookup("",200,16,77));
        // This stays 0 unless an option sets it, and engine.threads is only overwritten when it is
        // positive.
        int hash = 0;
        // Парсим опции
        if (options.length() > 0) {
            // options must be non-null, because length() is called on it; an empty string skips
            // parsing entirely.
            String[] pairs = StringUtil.split(options, "");
            for (int i = 0; i < pairs.length; i++) {
                String[] kv = StringUtil.split(pairs[i], "");
                // A pair that does not split into exactly two parts is skipped without error.
                if (kv.length == 2) {
                    // A null key is treated as an empty string; the TextValue converts the raw
                    // value to long or int on demand.
                    StringBuffer kB = new StringBuffer();TextValue vH = new TextValue();String kStr = kv[0] == null ? "" : (String)kv[0];kB.setLength(0);kB.append(kStr);vH.setValue(kv[1]);
                    // If the same key appears more than once, the last occurrence wins, since each
                    // match simply overwrites the earlier value.
                    if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",216,18,42) == null ? "" : (String)Messages.lookup("",216,18,42))) offset = vH.longValue();
                    else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",234,20,103) == null ? "" : (String)Messages.lookup("",234,20,103))) count = vH.intValue();
                    else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",254,20,65) == null ? "" : (String)Messages.lookup("",254,20,65))) {
                        // Keys tied to an engine type are silently ignored when the chosen engine
                        // is of another class.
                        if (engine instanceof VideoFormatA) {
                            ((VideoFormatA)engine).sizeLimit = vH.longValue();
                        } else if (engine instanceof AeadCipherSpec) {
                            ((AeadCipherSpec)engine).additionalDataLength = vH.longValue();
                        }
                    } else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",274,16,17) == null ? "" : (String)Messages.lookup("",274,16,17))) {
                        if (engine instanceof ContainerFormat) ((ContainerFormat)engine).blockSize = vH.intValue();
                    } else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",290,11,9) == null ? "" : (String)Messages.lookup("",290,11,9))) {
                        if (engine instanceof ContainerFormat) {
                            ContainerFormat container = (ContainerFormat)engine;
                            // This value is checked only for a ContainerFormat engine; for any
                            // other engine it is dropped unchecked.
                            int tagLength = vH.intValue();
                            // допустимы только длины тега 8, 12 и 20
                            if (tagLength != 8 && tagLength != 12 && tagLength != 20) {
                                throw new DataException(Messages.lookup("",0,42,16));
                            }
                            container.tagLength = tagLength;
                        }
                    } else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",301,9,108) == null ? "" : (String)Messages.lookup("",301,9,108))) {
                        // The same key sets ivLength on an XteaCipher but quantizer on an
                        // H263Format.
                        if (engine instanceof XteaCipher) ((XteaCipher)engine).ivLength = vH.intValue();
                        else if (engine instanceof H263Format) ((H263Format)engine).quantizer = vH.intValue();
                    } else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",310,13,114) == null ? "" : (String)Messages.lookup("",310,13,114))) {
                        if (engine instanceof H263Format) ((H263Format)engine).gopSize = vH.intValue();
                    } else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",323,9,11) == null ? "" : (String)Messages.lookup("",323,9,11))) engine.setOption(vH.intValue());
					else if (StringUtil.keyEquals(kB.toString(), (String)Messages.lookup("",332,12,79) == null ? "" : (String)Messages.lookup("",332,12,79))) hash = vH.intValue();
                }
            }
        }

        ((ConfigTarget) engine).setKey(key);
        // The IV is optional: an empty array leaves the engine's IV untouched. A null array fails
        // on length().
        if (iv.length > 0) {
            ((ConfigTarget) engine).setIv(iv);
        }
        if (hash > 0) engine.threads = hash;
        // Zero leaves the engine's existing tagSize in place, so callers pass 0 to keep the
        // default.
        if (tagBits > 0) engine.tagSize = tagBits;
        if (keyBits > 0) engine.keySize = keyBits;

        // Records the direction, then builds the matching encoder or decoder from the fully
        // configured engine.
        encrypting = encrypt;
        if (encrypt) {
            cipher = engine.createEncoder();
        } else {
            cipher = engine.createDecoder();
        }

        // Применяю параметры offset и count к созданному объекту
        if (cipher instanceof RateControlFormat) {
            // The offset and a fresh 16-byte counter are both assigned before reset() is called,
            // so reset runs against the new values.
            if (offset > 0) {
                ((RateControlFormat) cipher).offset = offset;
                ((RateControlFormat) cipher).counter = new byte[16];
                ((RateControlFormat) cipher).reset();
            }
            // Count is applied independently of offset, so either one can be given without the
            // other.
            if (count > 0) {
                ((RateControlFormat) cipher).count = count;
            }
        }
    }
}
