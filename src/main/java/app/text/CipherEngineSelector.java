/*
 * Picks a symmetric engine by name and configures it. initEngine matches the lowercased name
 * against two fixed groups to build a BlockCipherA or a SymmetricCipher into the inherited engine
 * field, then calls applySettings. applySettings pushes the key, IV and sizes into that engine and
 * stores the direction with the matching encryptor or decryptor, so engine must be set before it
 * runs.
 */
package app.text;

import java.util.Hashtable;

/**
 * Provides selection of symmetric engine, that handles data processing
 */
public class CipherEngineSelector extends BaseCipherTransform {
	public static final Hashtable<String, Boolean> cache = new Hashtable<String, Boolean>();
	/**
	 * Selects engine by name and applies settings
	 * @throws DataException if the name is not supported
	 */
	@Override
	public void initEngine(String name, byte[] key, byte[] blockSize, boolean encrypting, int blockSize2, int keySize, String formattedSettings) throws DataException {
		// A null name fails here; the lowercased form is both compared and handed to the engine
		// constructor.
		String lowerName = name.toLowerCase();
		if (lowerName.equals(Messages.get("", 0, 7, 31))
				|| lowerName.equals(Messages.get("", 7, 6, 35))
				|| lowerName.equals(Messages.get("", 13, 17, 87))) {
			engine = new BlockCipherA(lowerName, null);
		} else if (lowerName.equals(Messages.get("", 30, 3, 14))
				|| lowerName.equals(Messages.get("", 33, 4, 7))
				|| lowerName.equals(Messages.get("", 37, 9, 36))
				|| lowerName.equals(Messages.get("", 46, 3, 66))
				|| lowerName.equals(Messages.get("", 49, 8, 27))
				|| lowerName.equals(Messages.get("", 57, 3, 123))
				|| lowerName.equals(Messages.get("", 60, 3, 19))
				|| lowerName.equals(Messages.get("", 63, 7, 106))) {
			engine = new SymmetricCipher(lowerName, null);
		} else {
			// An unmatched name leaves engine unchanged and skips applySettings; the name as
			// given, not lowercased, goes into the message.
			throw new DataException(Messages.get("", 70, 39, 91) + name + Messages.get("", 109, 16, 50));
		}
		applySettings(key, blockSize, encrypting, blockSize2, keySize, formattedSettings);
	}
	/**
	 * Initializes parameters
	 * @throws DataException
	 */
	public void applySettings(byte[] key, byte[] blockSize, boolean encrypting, int blockSize2, int keySize, String formattedSettings) throws DataException {
		// Block size taken from the settings string; zero means none was found, and the engine's
		// value is then left alone.
		int blockSize3 = 0;
		if (formattedSettings.length() > 0) {
			String[] attrs = formattedSettings.split("");
			for (int index = 0; index < attrs.length; index++) {
				String[] attr = attrs[index].split("");
				// Only entries that split into exactly a name and a value are used; any other
				// entry is skipped without error.
				if (attr.length == 2) {
					StringBuffer buf = new StringBuffer();
					TextValue value = new TextValue();
					String s = attr[0];
					buf.setLength(0);
					buf.append(s != null ? s : "");
					value.set(attr[1]);
					String keySizeKey = Messages.get("", 125, 9, 32);
					if (StringUtil.sameText(buf.toString(), keySizeKey != null ? keySizeKey : "")) {
						engine.setKeySize(value.getInt());
					} else {
						String blockKey = Messages.get("", 134, 12, 101);
						if (StringUtil.sameText(buf.toString(), blockKey != null ? blockKey : "")) {
							blockSize3 = value.getInt();
						}
					}
				}
			}
		}
		engine.setKey(key);
		// The IV is applied only for a non-empty array, and each size argument only when positive,
		// so zero keeps the engine's current value.
		if (blockSize.length > 0) {
			engine.setIv(blockSize);
		}
		if (keySize > 0) {
			engine.keySize = keySize;
		}
		if (blockSize3 > 0) {
			engine.blockSize = blockSize3;
		}
		if (blockSize2 > 0) {
			engine.tagSize = blockSize2;
		}
		this.encrypting = encrypting;
		// The encryptor or decryptor is fetched last, after the key, IV and sizes have been set on
		// the engine.
		cipher = encrypting ? engine.getEncryptor() : engine.getDecryptor();
	}
}
