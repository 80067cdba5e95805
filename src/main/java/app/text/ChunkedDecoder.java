package app.text;

/**  
 * Reads a two-byte length prefix and passes the data that follows it to a
 * {@link DecodeSource}.
 */
public class ChunkedDecoder extends Channel2 {
	public DecodeSource source;
	public int partial;
	public int filled;

	public ChunkedDecoder(Object aowner, DecodeSource source) {
		super(null, aowner);
		this.source = source;
		partial = 0;
		filled = 0;
	}

	@Override
	public void onInfo(int level, String message) {
	}

	@Override
	public void onWarning(int level, String message) {
	}

	@Override
	public void onError(int code, String message) {
		if (source.listener != null) {
			source.listener.onError(code, message);
		}
	}

	@Override
	public void fireSSLServerAuthentication(byte[] certEncoded, String certHost, String certIssuer,
			String certSubject, boolean[] accept) {
	}

	/** Reads the length prefix, then passes the remaining data to the source. */
	@Override
	public void decode(byte[] buffer, boolean truncated) {
		int pos = 0;

		while ((filled < 2) && (pos < buffer.length)) {
			filled++;
			partial |= (buffer[pos] & 255) << ((2 - filled) * 8);
			pos++;
		}

		if ((filled == 2) && (pos < buffer.length)) {
			if (pos > 0) {
				byte[] buf = new byte[buffer.length - pos];
				System.arraycopy(buffer, pos, buf, 0, buf.length);
				buffer = buf;
			}

			source.decode(buffer, target, owner);
			partial -= buffer.length;
			if (partial <= 0) {
				try {
					this.open(false, false);
				} catch (CodeException e) {
					// ignored
				}
			}
		}
	}

	@Override
	public void fireSSLStatus(String message) {
	}

	@Override
	public void onDone() {
	}
}
