package app.text;

/** One level of a {@link StateStack}: its kind, how often it was entered, and its value. */
public class ModeFlags {
  public int kind;
  public int primary;
  public int secondary;

  public ModeFlags(int kind) {
    // primary and secondary start at zero; only kind is set here.
    this.kind = kind;
  }
}
