package app.text;

/** A name with its value. */
public interface NamedValue {
  /**
   * This interface sets no rule on null names or values.
   */
  String getName();

  String getValue();
}
