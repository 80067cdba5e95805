package app.text;

/** A text that can be set. */
public class StringValue {
  /**
   * Starts as "". set stores its argument as given, null included.
   */
  public String text = "";

  public void set(String text) {
    this.text = text;
  }
}
