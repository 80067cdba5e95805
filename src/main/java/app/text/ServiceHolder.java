package app.text;

public class ServiceHolder {
  public Parser engine;
  public SecretKeyHolder cache;
  public Context3 context;
  public DataPair options;
  public ItemListParser tracker;
  public StringConstants3 listener;
  public Sink2 sink;

  public ServiceHolder() {
    engine = null;
    byte[] empty = ByteArrays.EMPTY;
    cache = null;
    context = null;
    options = null;
    tracker = null;
    listener = null;
    sink = null;
  }
}
