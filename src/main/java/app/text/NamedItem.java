package app.text;

/** A key and a name: a namespace prefix and its URI, or an option and its section. */
public class NamedItem {
  public String key;
  public String name;

  public NamedItem(String key, String name) {
    // Both values are stored as given; null is not rejected.
    this.key = key;
    this.name = name;
  }
}
