/*
 * Wraps and unwraps symmetric key bytes with an RSA Cipher, and hands MAC work to a CipherEngine
 * that setState creates; setState must run before any other call, since the engine field starts
 * null. encrypt and decrypt follow the same steps. They check the engine's algorithm, pick an OAEP
 * or a plain transformation, reuse the engine's cached Cipher only when its algorithm string
 * matches, initialise it for wrap or unwrap, then run it. Any failure inside these steps is
 * rethrown as a DataException that carries only the original message.
 */
package app.text;

import java.security.Key;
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
public class KeyUnwrapper implements CryptoSession
{
    // The state of the crypto (choice of provider, algorithms, key and the Cipher) for the current session.
	public CipherEngine engine = null;
	public ConnectionState ctx = new ConnectionState();
	/**
	 * Read only when setState builds a new engine, so changing it affects only later setState
	 * calls.
	 */
	public String keysFile = "";

	@Override
	public ConnectionState getState()
	{
		return ctx;
	}

	@Override
	public void setState(ConnectionState ctx) throws DataException
	{
		// A fresh engine is built on every call, which drops any cached Cipher, so the next wrap
		// or unwrap creates its Cipher again.
		this.engine = new CipherEngine(StringTable.get("", 0, 3, 85), keysFile);
		this.engine.encrypt(ctx);
		// The state is stored only after engine.encrypt returns; if that throws, ctx keeps its old
		// value although the engine has already been replaced.
		this.ctx = ctx;
	}

	@Override
	public byte[] encrypt(byte[] source, boolean doOaep, byte[] label, String oeapDigest, String oaepMgf) throws DataException
	{
		// Only one engine algorithm is accepted; anything else fails before any Cipher work
		// starts.
		if (!this.engine.algorithm.equals(StringTable.get("", 844, 3, 94)))
            throw new DataException(StringTable.get("", 847, 25, 67));

		byte[] result = null;

		if (doOaep)
		{
			try
	        {
	            // The MGF digest name is spliced into the transformation, so calling with a
	            // different oaepMgf gives a different string and forces a new Cipher.
	            String tramsformation = StringTable.get("", 872, 17, 88) + oaepMgf + StringTable.get("", 889, 14, 114);
	            // The cached Cipher lives on the shared engine, so decrypt reuses it too, and
	            // switching between transformations recreates it on each switch.
	            if (this.engine.cipher == null || !tramsformation.equals(this.engine.cipher.getAlgorithm()))
	            	this.engine.cipher = Cipher.getInstance(tramsformation, this.engine.provider);

	            // With a null digest no OAEPParameterSpec is passed, so the provider's defaults
	            // apply and the label is ignored.
	            if (oeapDigest == null)
	            	this.engine.cipher.init(Cipher.WRAP_MODE, this.engine.key);
	            else
	            	this.engine.cipher.init(Cipher.WRAP_MODE, this.engine.key, new OAEPParameterSpec(CipherEngine.normalizeDigestName(oeapDigest.toString()), StringTable.get("", 903, 4, 3), new MGF1ParameterSpec(CipherEngine.normalizeDigestName(oaepMgf)), new PSource.PSpecified(label)));

	            // The raw source bytes become the key material that is wrapped; the returned array
	            // is the RSA-wrapped form.
	            result = this.engine.cipher.wrap(new SecretKeySpec(source, StringTable.get("", 907, 3, 38)));
	        }
	        catch (Exception ex)
	        {
	        	throw new DataException(ex.getMessage());
	        }
		}
		else
		{
            try
            {
	            // The non-OAEP path uses one fixed transformation under the same reuse rule.
	            if (this.engine.cipher == null || !StringTable.get("", 910, 21, 7).equals(this.engine.cipher.getAlgorithm()))
	            	this.engine.cipher = Cipher.getInstance(StringTable.get("", 910, 21, 7), this.engine.provider);

	            this.engine.cipher.init(Cipher.WRAP_MODE, this.engine.key);

	            result = this.engine.cipher.wrap(new SecretKeySpec(source, StringTable.get("", 931, 3, 27)));
            }
            catch (Exception ex)
            {
            	throw new DataException(ex.getMessage());
            }
		}
		return result;
	}

	@Override
	public void reset()
	{
		// Calls straight through to the engine, so it needs setState to have run first.
		engine.reset();
	}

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

                // The same cache as encrypt: a Cipher is kept only while its algorithm string
                // matches exactly.
                if ((engine.cipher == null) ||
                        (!rsaAlgorithm.equals(engine.cipher.getAlgorithm())))
                    engine.cipher = Cipher.getInstance(rsaAlgorithm, engine.provider);

                if (rsaDigest == null)
                    engine.cipher.init(Cipher.UNWRAP_MODE, engine.key);
                else
                    engine.cipher.init(Cipher.UNWRAP_MODE, engine.key,
                            new OAEPParameterSpec(CipherEngine.toJavaDigestName(rsaDigest.toString()),
                                    u31b2.ㆲ("",
                                    813, 4, 45), new MGF1ParameterSpec(CipherEngine.toJavaDigestName(mgfDigest)),
                                    new PSource.PSpecified(optionalOaepLabel)));

                // The result is unwrapped as a secret key, and getEncoded then returns its raw
                // bytes to the caller.
                Key k = engine.cipher.unwrap(rsaWrappedKey,
                        u31b2.ㆲ("",
                        817, 3, 86), Cipher.SECRET_KEY);
                unwrappedKey = k.getEncoded();
            } catch (Exception e) {
                throw new DataException(e.getMessage());
            }
        } else {
            try {
                if ((engine.cipher == null) || (!u31b2.ㆲ("",
                        820, 21, 127).equals(engine.cipher.getAlgorithm())))
                    engine.cipher = Cipher.getInstance(u31b2.ㆲ("",
                            820, 21, 127), engine.provider);

                engine.cipher.init(Cipher.UNWRAP_MODE, engine.key);
                Key k = engine.cipher.unwrap(rsaWrappedKey,
                        u31b2.ㆲ("",
                        841, 3, 72), Cipher.SECRET_KEY);
                unwrappedKey = k.getEncoded();
            } catch (Exception e) {
                throw new DataException(e.getMessage());
            }
        }

        return unwrappedKey;
    }

    @Override
    public byte[] computeMac(final byte[] payload, final String macType, final boolean hasBase64Key, final String base64Key,
                             final int macLength, final boolean hasBase64Iv) throws DataException {
        // Only the payload, macType and the two flags reach the engine; base64Key and macLength
        // are not forwarded.
        return engine.computeMac(payload, macType, hasBase64Key, hasBase64Iv);
    }

    @Override
    public boolean verifyMac(final byte[] givenMac, final byte[] payload, final String macType, final boolean hasBase64MacKey,
                             final String base64Key, final int macLength, final boolean hasBase64Iv) throws DataException {
        // The engine takes givenMac as its third argument, after payload and macType, unlike this
        // method's order.
        return engine.verifyMac(payload, macType, givenMac, hasBase64MacKey, hasBase64Iv);
    }

}
