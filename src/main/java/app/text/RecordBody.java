package app.text;

/** A BER element kept as its content octets ({@code value}). */
public class RecordBody extends Header2 {
}
