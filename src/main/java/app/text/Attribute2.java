package app.text;

/** Base of the small value classes: they can be copied with {@link #clone()}. */
public class Attribute2 implements Cloneable {
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone is shallow: array and object fields are shared with the copy.
    return super.clone();
  }
}
