package app.text;

/** Output base of FixedWriter: the bytes written go to out. */
public class Trailer2 {
    /**
     * Created with the object, so a writer can append at once.
     */
    public ByteBuilder out = new ByteBuilder();
}
