package app.text;

/** One stream of a connection. */
public class Stream {
  public LogContext owner;
  public long id;

  public Stream(LogContext owner, long id) {
    // The owner is kept by reference, so all streams of a connection share it.
    this.owner = owner;
    this.id = id;
  }
}
