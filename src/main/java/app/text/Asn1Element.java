package app.text;

/** A BER element that reads itself one step at a time (see {@link Header2}). */
public class Asn1Element extends Header2 {

  public int decodeAt(byte[] data, int offset) {
    return read(data, offset);
  }

  public int decodeValue(byte[] data, int offset) {
    // decodeValue and encodeRest run the same finish step of Header2.
    return finish(data, offset);
  }

  public int encodeRest(byte[] data, int offset) {
    return finish(data, offset);
  }
}
