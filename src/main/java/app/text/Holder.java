/*
 * Holds a Marker2 listener, which is null after construction.
 */
package app.text;

public class Holder {
	public Marker2 listener;
	public Holder() {
		byte[] empty = Defaults.EMPTY;
		this.listener = null;
	}
}
