package app.text;

public class ContextState {
  public KeyState keyState = new KeyState();
  public ContextHolder first = new ContextHolder();
  public ContextHolder second;
  public TaggedList left;
  public TaggedList right;

  public ContextState() {
    this.second = new ContextHolder();
    this.left = null;
    byte[] empty = ByteArrays.EMPTY;
    this.right = null;
  }
}
