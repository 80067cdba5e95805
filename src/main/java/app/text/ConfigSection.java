package app.text;

import java.util.Vector;

/** A section of an INI-style file: its title and its lines. */
public class ConfigSection {
  public String title = "";
  /**
   * Starts empty, not null; the Vector keeps lines in insertion order.
   */
  public Vector<String> values = new Vector<String>();
}
