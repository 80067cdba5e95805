/*
 * Decodes one DER structure from a DerReader, picking the layout from its first tag. A tag of 161
 * fills nullEntry by reading a prefix and payload inside that tagged element. Any other tag builds
 * a ProtocolState and walks nested SEQUENCEs. Inside, the inner body of state.primary holds an
 * optional INTEGER, the issuer, the subject key, an optional time, an optional entry list and an
 * optional [0] extension list; state.secondary is read after it. Each enter is closed by a
 * matching leave or leaveTagged, and each begin by an end, in reverse order.
 */
package app.text;

import java.util.Vector;

public class Asn1Parser {
    /**
     * Set only on the default branch; it stays null when the first tag is 161.
     */
    public ProtocolState state = null;
    public NullEntry nullEntry = null;

    public void parse(DerReader reader) {
        switch (reader.peekTag()) {
            // 161 is 0xA1, the context-specific constructed tag [1].
            case 161:
                nullEntry = new NullEntry();

                reader.enter(161);
                reader.readPrefix();
                reader.readPayload();
                reader.leaveTagged();
                break;

            default:
                state = new ProtocolState();
                reader.begin();
                // 48 is 0x30, the universal SEQUENCE tag; this outer SEQUENCE is closed by the
                // leave and end at the bottom.
                reader.enter(48);
                reader.begin();

                // TBSCertificate and its content
                Certificate2 certificate = state.primary;
                reader.enter(48);
                // Version is optional
                if (reader.peekTag() == 2) {
                    // Tag 2 is INTEGER; it is skipped without being stored.
                    reader.skipInteger();
                }

                certificate.issuer.read(reader, 48);
                certificate.subjectKey.read(reader);
                // One element after the subject key is passed over unread.
                reader.skip();

                // Validity Dates
                if (reader.hasMore()) {
                    int w = reader.peekTag();
                    // 0x17 is UTCTime and 0x18 is GeneralizedTime; only a single time value is
                    // skipped here.
                    if (w == 0x17 || w == 0x18) {
                        reader.skip(); //Skip Dates
                    }
                    if (reader.hasMore()) {
                        if (reader.peekTag() == 48) {
                            // The entries vector is created only when a SEQUENCE follows;
                            // otherwise certificate.entries keeps its prior value.
                            certificate.entries = new Vector<Entry>();

                            //Start reading the entries
                            reader.enter(48);
                            // while there are more entries
                            while (reader.hasMore()) {
                                Entry entry = new Entry();
                                reader.enter(48);
                                reader.readKey();
                                reader.readValue();
                                // entry.attributes is assigned only when the entry holds more than
                                // a key and a value.
                                if (reader.hasMore()) {
                                    TlvEntry.readList(reader, 48, entry.attributes = new Vector<TlvEntry>());
                                }
                                reader.leave();
                                certificate.entries.add(entry);
                            }
                            reader.leave();
                        }
                        if (reader.hasMore()) {
                            //Read Extensions
                            int tag = reader.peekTag();
                            // 0xa0 is the context-specific constructed tag [0]; any other tag
                            // leaves certificate.extensions unset.
                            if (tag == 0xa0) {
                                reader.enter(tag);//Extensions tag
                                certificate.extensions = new Vector<TlvEntry>();
                                TlvEntry.readList(reader, 48, certificate.extensions);
                                reader.leaveTagged();
                            }
                        }
                    }
                }

                // Closes the SEQUENCE entered before the optional version, and end() pairs with
                // the second begin().
                reader.leave(); //Close Contents
                reader.end();

                // SignatureAlgorithm
                state.secondary.read(reader, 48);

                reader.finish();
                reader.leave();
                reader.end();

                break;
        }
    }
}
