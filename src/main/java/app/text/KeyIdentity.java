package app.text;

/**
 * Identifies a key by its holder type and data
 */
public class KeyIdentity {
	/**
	 * Key holder
	 */
	public Envelope2 keyHolder = new Envelope2();
	/**
	 * Associated data
	 */
	public byte[] seed = Defaults.defaultSeed;
	/**
	 * Performs comparison
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj instanceof KeyIdentity) {
			KeyIdentity t = (KeyIdentity)obj;
			flag = t.keyHolder.type.equals(keyHolder.type) && StringUtil.sameBytes(t.seed, seed);
		}
		return flag;
	}		
}
