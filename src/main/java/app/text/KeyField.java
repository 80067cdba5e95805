package app.text;

/** A member of an {@link ExtensionsParser} element, kept as its content octets. */
public class KeyField extends Header2 {
}
