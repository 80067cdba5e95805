package app.text;

/** Key length for a cipher label: the first number in it, in bits. */
public class AesKeyEngine {
  public static int keySize(String label) throws DataException {
    // The first run of digits, e.g. "AES-256-GCM" gives 256; a null label is read as empty and
    // throws.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(label == null ? "" : label);
    if (!m.find()) throw new DataException("no key size in cipher label '" + label + "'");
    return Integer.parseInt(m.group());
  }
}
