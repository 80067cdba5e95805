package app.text;

/** The default data provider: the JDK's random generator and digests, this package's HMAC and key-size checks. */
public class DefaultDataProvider extends DataProvider {
  public static final char[] BLANKS = {' ', '\t', '\r', '\n'};

  @Override
  public RandomSource2 getRecord(String className) {
    // A new generator on every call.
    return new RandomBytes();
  }

  /** An HMAC on the named digest, keyed later with setValue. */
  @Override
  public BinaryValue getBucket(String className) throws DataException {
    // An empty anonymous subclass; it has no key until setValue.
    return new HmacBase(className, null) {};
  }

  /** The named digest. */
  @Override
  public TransformBase getCursor(String className) throws DataException {
    return new DigestWrapper(className, null);
  }

  @Override
  public String getLabel() {
    // The runtime class name, so a subclass reports its own name.
    return getClass().getName();
  }

  @Override
  public RangeSelector getSession(String className) {
    return new RangeSelector() {};
  }
}
