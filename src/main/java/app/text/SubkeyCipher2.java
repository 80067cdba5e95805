/*
 * Cipher whose constructor fills a 52-entry subkey table from the key. Which schedule is used
 * depends on the mode, and processBlock hands the key and subkeys to CipherUtil.writeKeys.
 */
package app.text;

public class SubkeyCipher2 extends AuthenticatedMode {
	public short[] subkeys;

	public SubkeyCipher2(byte[] key, byte[] iv, int mode, int padding, int segmentBits) {
		super(iv, 8, 8, mode, padding, segmentBits);
		this.subkeys = new short[52];
		if(this.mode == 4 || this.mode == 3) {
			CipherUtil.expandEncryptKey(key, this.subkeys); // CFB and OFB run the cipher forwards
		} else {
			CipherUtil.expandDecryptKey(key, this.subkeys);
		}
		// Set only after the subkey table has been filled.
		this.initialized = true;
	}

	@Override
	public void processBlock() throws Exception {
		CipherUtil.writeKeys(this.key, this.subkeys);
	}
}
