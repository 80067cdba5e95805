package app.text;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Key pair base
 */
public abstract class AsymmetricKeyBase {
	/**
	 * Private key
	 */
	public PrivateKey privateKey = null;
	/**
	 * Public key
	 */
	public PublicKey publicKey = null;
	/**
	 * Key length
	 */
	public int keyLength = 0;
	/**
	 * Creates key factory for the algorithm
	 */
	public static KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
	    if (Defaults.useDefault) {
	    	provider = ProviderNames.defaultProvider;
	    }
	    return provider != null && provider.length() > 0 ? KeyFactory.getInstance(algorithm, provider) : KeyFactory.getInstance(algorithm);
	}	
	/**
	 * Key pair type
	 * @return key type
	 */
	public abstract int getKeyType();
}
