package app.text;

/** Hidden-string holder of the packet type keys: the texts are hidden and not decoded, so they stay empty. */
public final class TagNames {
    private TagNames() {
    }

    /**
     * These are compile-time constants, inlined into callers, so a change needs the callers
     * recompiled.
     */
    public static final String LITERAL_DATA = "";
    public static final String SIGNATURE = "";
    public static final String COMPRESSED_DATA = "";
}
