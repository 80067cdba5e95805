package app.text;

import java.util.Vector;

/** The to-be-signed part of a CRL: signature algorithm, issuer, revoked entries, extensions. */
public class Certificate2 {
  public Envelope2 issuer = new Envelope2();
  public ExtendedRecord subjectKey = new ExtendedRecord();
  /**
   * entries and extensions start null, unlike issuer.
   */
  public Vector<Entry> entries;
  public Vector<TlvEntry> extensions;
}
