/*
 * Callback for reporting numbered errors with a message and counts tagged with a type.
 */
package app.text;

public interface Reporter2 {
	void reportError(int code, String message);

	void reportCount(long count, int type);
}
