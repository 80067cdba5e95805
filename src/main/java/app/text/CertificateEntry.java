/*
 * Data holder where extensions and signature start as empty objects and subject and publicKey
 * start as null.
 */
package app.text;

import java.util.Vector;

public class CertificateEntry {
    public Subject subject = null;
    public Vector<ComponentRegistry> extensions = new Vector<>();
    public HeaderParser signature = new HeaderParser();
    public TaggedList publicKey = null;
}
