/*
 * Decodes and encodes a list of labelled blob groups inside a frame carrying the list's tag. Each
 * entry is a frame tagged 48 that holds a label, followed by a frame tagged 49 that holds byte
 * strings. decode and encode walk the same layout in the same order.
 */
package app.text;

import java.util.Vector;

public class TaggedList {

    public int tag;
    public Vector<NamedBlobs> entries = new Vector<>();

    public TaggedList(int tag) {
        this.tag = tag;
    }

    public void decode(DerReader reader) {
        // Clearing first means a repeated decode replaces the entries instead of appending to
        // them.
        entries.clear();
        reader.open(tag);

        while (reader.hasMore()) {
            NamedBlobs node = new NamedBlobs();
            reader.open(48);
            node.label = reader.readString();

            reader.open(49);

            // Byte strings are read until the inner frame is exhausted; closeSet and closeEntry
            // then leave both nested frames before the next entry.
            while (reader.hasMore()) {
                byte[] val = reader.readBytes();
                node.blobs.add(val);
            }

            reader.closeSet();
            reader.closeEntry();
            entries.add(node);
        }

        reader.close();
    }

    public void parse(DerReader reader) {
        decode(reader);
    }

    public byte[] encode() {
        BerEncoder enc = new BerEncoder();
        enc.startFrame(tag);

        for (int i = 0; i < entries.size(); i++) {
            NamedBlobs node = entries.get(i);
            enc.startFrame(48);
            // The label is written as an OID, while decode reads it back through readString.
            enc.writeOid(node.label);
            enc.startFrame(49);

            for (int j = 0; j < node.blobs.size(); j++) {
                enc.writeBytes(node.blobs.get(j));
            }

            // Frames close innermost first, matching the order in which they were started.
            enc.endSet();
            enc.endSequence();
        }

        enc.endFrame();
        return enc.buffer.toBytes();
    }
}
