package app.text;

/** A constructed element kept as the encodings of its members. */
public class Config2 extends CertificateSetParser {
}
