/*
 * Loads the named class once at construction and forwards each of the five provider calls to that
 * instance, adding nothing of its own.
 */
package app.text;

/** A data provider given by its class name: every call goes to an instance of that class. */
public class NamedDataProvider extends DataProvider {
  public DataProvider target;

  public NamedDataProvider(String className) throws Exception {
    // The named class needs a no-argument constructor callable from here, and reflection failures
    // propagate to the caller. A class that is not a DataProvider fails the cast with
    // ClassCastException.
    target = (DataProvider) Class.forName(className).getDeclaredConstructor().newInstance();
  }

  @Override
  public RandomSource2 getRecord(String className) throws DataException {
    return target.getRecord(className);
  }

  @Override
  public BinaryValue getBucket(String className) throws DataException {
    return target.getBucket(className);
  }

  @Override
  public TransformBase getCursor(String className) throws DataException {
    return target.getCursor(className);
  }

  @Override
  public String getLabel() {
    return target.getLabel();
  }

  @Override
  public RangeSelector getSession(String className) throws DataException {
    return target.getSession(className);
  }
}
