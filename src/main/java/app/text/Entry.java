package app.text;

import java.util.Vector;

/** A revoked certificate entry of a CRL with its extensions. */
public class Entry {
  /**
   * Public and unset until filled; it holds the entry's extensions.
   */
  public Vector<TlvEntry> attributes;
}
