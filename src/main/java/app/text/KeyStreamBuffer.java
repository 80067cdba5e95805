/*
 * Holds a static key shared across instances, plus public mutable per-instance position, buffer
 * and counter fields, with no methods.
 */
package app.text;

public class KeyStreamBuffer {

    /**
     * Created once when the class loads, so every instance sees the same 32 bytes.
     */
    public static byte[] key = CipherEngine2.randomBytes(32);

    public static final String label = StringDecoder.decode("",
            11176, 16, 97);

    public int position;
    public byte[] buffer;
    public int marker = 772;
    public int startTime = (int) StringUtils2.currentTime();
    public int count = 0;

}
