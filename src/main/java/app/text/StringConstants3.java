package app.text;

/** Hidden-string holder type that ServiceHolder names as a slot; nothing of it is called. */
public class StringConstants3 {
}
