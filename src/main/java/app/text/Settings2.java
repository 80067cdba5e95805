package app.text;

/** Size settings base of WindowSettings. */
public class Settings2 {
    /**
     * Plain fields with no range check; zero or negative values pass through.
     */
    public int width;
    public int height;
}
