package app.text;

/** ComponentRegistry slot (the fragment uses no member of it); not java.security.KeyStore. */
public class KeyStore {
}
