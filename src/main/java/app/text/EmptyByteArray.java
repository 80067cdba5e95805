/*
 * Shared zero-length byte array for callers that need a non-null empty value.
 */
package app.text;

public class EmptyByteArray
{
	public static byte[] empty = new byte[0];
}
