package app.text;

/** A name=value line of an INI-style file. */
public class ConfigDirective {
  /**
   * Both start empty rather than null, so readers need no null check.
   */
  public String name = "";
  public String value = "";
}
