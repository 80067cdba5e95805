package app.text;

/**
 * Converts the named values list into two parallel arrays.
 */
public class NameValueArray {
  /**
   * The names.
   */
  public String[] names = null;

  /**
   * The values corresponding to the names.
   */
  public String[] values = null;

  /**
   * Instantiates the arrays.
   * @param entries the name-value vector
   */
  public NameValueArray(final ObjectList entries) {
    if (entries.size() == 0) return;
    names = new String[entries.size()];
    values = new String[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      names[i] = ((NamedValue)entries.get(i)).getName();
      values[i] = ((NamedValue)entries.get(i)).getValue();
    }
  }
}
