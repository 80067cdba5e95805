/*
 * Container of parser objects, node lists and records. digests, signers and extras start null and
 * must be assigned before use, while the other members are created eagerly.
 */
package app.text;

import java.util.Vector;

public class Envelope {

    public CertificateSetParser owner = new CertificateSetParser();
    public CertificateSetParser digests = null;
    public Vector<Asn1Node> signers = null;
    public Vector<Asn1Node> items = new Vector<>();
    public Vector<Asn1Node> pending = new Vector<>();
    public Envelope2 buffer = new Envelope2();
    public EmptyRecord2 meta;
    public TaggedList tagList;
    public Vector<TlvEntry> extras;

    public Envelope() {
        byte[] empty = Defaults.empty;
        meta = new EmptyRecord2();
        tagList = new TaggedList(48);
        extras = null;
    }
}
