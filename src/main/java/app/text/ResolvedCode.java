package app.text;

/** A code resolved by CodeResolver: the code, its value and two further texts. */
public class ResolvedCode {
    public final int code;
    public final String name;
    public final String altName;
    public final String alias;

    public ResolvedCode(int code, String name, String altName, String alias) {
        // All four values are final and stored as given; nulls are not rejected here.
        this.code = code;
        this.name = name;
        this.altName = altName;
        this.alias = alias;
    }
}
