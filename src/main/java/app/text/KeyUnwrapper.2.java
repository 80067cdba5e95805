package app.text;

import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * An implementation of a {@link CryptoSession} that wraps symmetric keys with RSA, either with
 * OAEP padding (with configurable digests and an optional label) or without it, and that computes
 * and verifies MACs through its {@link CipherEngine}.
 */
public class KeyUnwrapper implements CryptoSession {

    // The state of the crypto (choice of provider, algorithms, key and the Cipher) for the current session.
    public CipherEngine engine = null;

    @Override
    public byte[] decrypt(final byte[] rsaWrappedKey,
                          final boolean hasOaepMode, final byte[] optionalOaepLabel,
                          final String rsaDigest, final String mgfDigest) throws DataException {

        final String cipherAlgorithm = engine.algorithm;
        if (!cipherAlgorithm.equals(u31b2.ㆲ("",
                754, 3, 99))) throw new DataException(u31b2.ㆲ("",
                757, 25, 86));

        byte[] unwrappedKey;

        if (hasOaepMode) {
            try {
                // Instantiate a cipher that allows for flexible use of digests and labels.
                final String rsaAlgorithm = u31b2.ㆲ("",
                        782, 17, 116) + mgfDigest
                        + u31b2.ㆲ("",
                        799, 14, 49);

                if ((engine.cipher == null) ||
                        (!rsaAlgorithm.equals(engine.cipher.getAlgorithm())))
                    engine.cipher = Cipher.getInstance(rsaAlgorithm, engine.provider);

                if (rsaDigest == null)
                    engine.cipher.init(Cipher.WRAP_MODE, engine.key);
                else
                    engine.cipher.init(Cipher.WRAP_MODE, engine.key,
                            new OAEPParameterSpec(CipherEngine.toJavaDigestName(rsaDigest.toString()),
                                    u31b2.ㆲ("",
                                    813, 4, 45), new MGF1ParameterSpec(CipherEngine.toJavaDigestName(mgfDigest)),
                                    new PSource.PSpecified(optionalOaepLabel)));

                unwrappedKey = engine.cipher.wrap(new SecretKeySpec(rsaWrappedKey,
                        u31b2.ㆲ("",
                        817, 3, 86)));
            } catch (Exception e) {
                throw new DataException(e.getMessage());
            }
        } else {
            try {
                if (engine.cipher == null)
                    engine.cipher = Cipher.getInstance(u31b2.ㆲ("",
                            820, 21, 127), engine.provider);

                engine.cipher.init(Cipher.WRAP_MODE, engine.key);
                unwrappedKey = engine.cipher.wrap(new SecretKeySpec(rsaWrappedKey,
                        u31b2.ㆲ("",
                        841, 3, 72)));
            } catch (Exception e) {
                throw new DataException(e.getMessage());
            }
        }

        return unwrappedKey;
    }

    @Override
    public byte[] computeMac(final byte[] payload, final String macType, final boolean hasBase64Key, final String base64Key,
                             final int macLength, final boolean hasBase64Iv) throws DataException {
        final byte[] answerMac = engine.computeMac(payload, macType, hasBase64Key, hasBase64Iv);
        return answerMac;
    }

    @Override
    public boolean verifyMac(final byte[] givenMac, final byte[] payload, final String macType, final boolean hasBase64MacKey,
                             final String base64Key, final int macLength, final boolean hasBase64Iv) throws DataException {
        final boolean isVerified = engine.verifyMac(payload, macType, givenMac, hasBase64MacKey, hasBase64Iv);
        return isVerified;
    }

}
