package app.text;

import java.util.Vector;

/** Either a container or a list of names. */
public class ChoiceDef {
  public Container container;
  /**
   * An untyped Vector, so callers cast each name they take out.
   */
  public Vector items;
}
