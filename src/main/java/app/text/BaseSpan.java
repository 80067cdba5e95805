package app.text;

/** A range [offset, offset + length) of a stream; {@code pos} is how far it was used. */
public class BaseSpan {
  public LogContext context;
  public long offset;
  public long pos;
  public long length;

  public BaseSpan(LogContext context) {
    this.context = context;
  }

  public long getLength() {
    return length;
  }

  @Override
  public String toString() {
    // E.g. offset 10 and length 5 give "10+5".
    return offset + "+" + length;
  }
}
