package app.text;

/** A required argument is null. */
public class NullParameterException extends DataException {
  public NullParameterException(String message) {
    // The message goes unchanged to DataException; the type alone tells that an argument was null.
    super(message);
  }
}
