package app.text;

public class PrimitiveEncoder extends ByteWindow {
	public PrimitiveEncoder() {
		setRemaining(2);
	}// Fin  del inicializador de comportamiento

	// Reinicia el contador restante
	@Override
	public void flushBlock(byte[] buffer, int offset, int length) {
		// Each flush discards the buffer and zeroes the counter set to 2 at construction.
		remaining = 0;
	}
}
