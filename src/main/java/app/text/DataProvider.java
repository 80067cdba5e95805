package app.text;

/**
 *  
 *  Captures a name string and creates some relevant
 *  object as the base for data processing.
 *  
 */

public abstract class DataProvider {
  
  public static DataProvider instance = new DefaultDataProvider();
  /**
   *  
   *  May be a provider instance but also may be a string
   *  that names the provider to create; an empty or
   *  blank name selects the default provider.
   */
  public static void setInstance(Object named) {
    if (named instanceof DataProvider) {
      instance = (DataProvider)named;
    }
    else if (named instanceof String) {
      String name = (String)named;
      if (name == null || name.length() == 0
          || StringUtil.isBlank(name, DefaultDataProvider.BLANKS)) {
        instance = new DefaultDataProvider();
      }
      else {
        try {
          instance = new NamedDataProvider(name);
        } catch(Exception e) {
          throw new CodeException(e, 202,
                  Messages.get("", 1720, 39, 24) + CodeException.messageOf(e));
        }
      }
    }
  }
  public abstract RandomSource2 getRecord(String className) throws DataException;
  public abstract BinaryValue getBucket(String className) throws DataException;
  public abstract TransformBase getCursor(String className) throws DataException;
  public abstract String getLabel();
  public abstract RangeSelector getSession(String className) throws DataException;
}
