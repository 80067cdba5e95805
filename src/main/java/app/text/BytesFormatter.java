/*
 * Turns bytes into lowercase hex, two digits per byte with the high nibble first, and null gives
 * "null"; for example {0x0A, -1} gives "0aff".
 */
package app.text;

/** Bytes as hex text. */
public final class BytesFormatter {
    private BytesFormatter() {
    }

    public static String format(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
