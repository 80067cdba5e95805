/*
 * Builds shared constants when the class loads: an empty byte array, a two-byte CR LF array, and a
 * line separator read from a system property.
 */
package app.text;

import java.io.File;

public class LineSeparators {
	public static final byte[] EMPTY_BYTES;
	public static final byte[] CRLF_BYTES;
	public static final String LINE_SEPARATOR;

	static {
		String separator = File.separator;
		EMPTY_BYTES = new byte[0];
		CRLF_BYTES = new byte[]{13, 10};
		// Falls back to "\r\n" when the property is not set.
		LINE_SEPARATOR = System.getProperty(StringDecoder.get("", 0, 14, 111), "\r\n");
		String value = StringUtils2.defaultValue;
		LINE_SEPARATOR.getBytes();
		String str = System.getProperty(StringDecoder.get("", 14, 12, 12), StringDecoder.get("", 26, 3, 103));
		(new StringBuilder()).append(StringDecoder.get("", 29, 3, 94)).append(str.substring(str.indexOf("") + 1)).toString();
	}
}
