package app.text;

public class SubkeyCipher2 extends AuthenticatedMode {
	public short[] subkeys;

	public SubkeyCipher2(byte[] key, byte[] data, int length, int offset, int mode) {
		super(data, 8, 8, length, offset, mode);
		this.subkeys = new short[52];
		if(this.mode == 4 || this.mode == 3) {
			CipherUtil.expandDecryptKey(key, this.subkeys);
		} else {
			CipherUtil.expandEncryptKey(key, this.subkeys);
		}
		this.initialized = true;
	}

	@Override
	public void process() throws Exception {
		CipherUtil.writeKeys(this.key, this.subkeys);
	}
}
