/*
 * Reads and writes a DER/BER value made of an object identifier optionally followed by parameters.
 * parseTagged stores the identifier in type and the raw parameter bytes in content. For some
 * recognised identifiers it also decodes those bytes into a Header4, MessageWriter or OidValue
 * kept in payload. writeTo goes the other way, rebuilding content from a Header4 payload for one
 * identifier before emitting the sequence. The three entry points before parseTagged all delegate
 * to it, and parse without a tag expects the universal SEQUENCE tag 48.
 */
package app.text;

public class Envelope2 {

	public String type = "";
	/**
	 * Null means no parameters followed the identifier; a zero-length array is written back as the
	 * explicit NULL 05 00.
	 */
	public byte[] content = null;
	/**
	 * Set by parseTagged only for recognised identifiers; otherwise it is left as it was.
	 */
	public Object payload = null;

	public void parse(DerReader reader) {
		parseTagged(reader, 48);
	}

	public void parse(DerReader reader, int tag) {
		parseTagged(reader, tag);
	}

	public void read(DerReader reader, int tag) {
		parseTagged(reader, tag);
	}

	public void parseTagged(DerReader reader, int tag) {
		final int streamTag = tag;
		// Paired with the leave at the end of the method, so the outer reader continues after this
		// whole value.
		reader.enter(streamTag);

		type = reader.readOid();
		// No element after the identifier means the parameters are absent, and content becomes
		// null.
		if (reader.hasMore()) {
			int payloadTag = reader.readTag();
			if (payloadTag == 5) {
				// Parameters are an explicit NULL: expect exactly 05 00
				byte[] nullBytes = reader.peek(0, 2);
				if (nullBytes[0] != 5) {
					throw new CodeException(null, 446,
							Messages.get("", 1388, 24, 19));
				}
				if (nullBytes[1] != 0) {
					throw new CodeException(null, 446,
							Messages.get("", 1412, 36, 79));
				}
				// Consumes the checked NULL pair before the enclosing frame is left.
				reader.skip(2);
				content = Defaults.emptyBytes;
			} else {
				content = reader.readContent();
				if (type.equals(Messages.get("", 683, 21, 124))) {
					final Header4 header = new Header4();
					final DerReader dataReader = new DerReader(content);
					dataReader.enter(48);
					int subTag;
					// Members carry context-specific tags [0] to [3] (160 to 163). Each member is
					// entered and then left, so an unknown tag falls to default and is stepped
					// over.
					while (dataReader.hasMore()) {
						subTag = dataReader.readTag();
						dataReader.enter(subTag);
						switch (subTag) {
						case 160:
							header.first = new Envelope2();
							// The nested value is read as its own SEQUENCE through parse(reader).
							header.first.parse(dataReader);
							break;
						case 161:
							header.second = new Envelope2();
							header.second.parse(dataReader);
							break;
						case 162:
							header.limit = dataReader.readInt();
							break;
						case 163:
							header.number = dataReader.readInt();
							break;
						default:
							break;
						}
						dataReader.leave();
					}
					dataReader.close();
					payload = header;
				} else if (type.equals(Messages.get("", 704, 21, 79))) {
					final MessageWriter message = new MessageWriter();
					final DerReader dataReader = new DerReader(content);
					dataReader.enter(48);
					message.header.parse(dataReader);
					if (message.header.content != null
							&& message.header.content.length > 0) {
						final DerReader headerReader = new DerReader(
								message.header.content);
						final ReadState readState = message.body;
						headerReader.enter(48);
						int valueTag = headerReader.readTag();
						// The first element is either an OCTET STRING (tag 4) or a nested SEQUENCE
						// (tag 48); any other tag stops with error code 446.
						if (valueTag == 4) {
							readState.data = headerReader.readString();
						} else if (valueTag == 48) {
							readState.pendingChunks.parse(headerReader);
						} else {
							throw new CodeException(null, 446,
									Messages.get("", 1330, 30, 75));
						}
						readState.position = headerReader.readInt();
						// An INTEGER (tag 2) at this point is the optional mark.
						if (headerReader.readTag() == 2) {
							readState.mark = headerReader.readInt();
						}
						// If no SEQUENCE follows, doneChunks gets a fixed type and null content.
						if (headerReader.readTag() == 48) {
							readState.doneChunks.parse(headerReader);
						} else {
							readState.doneChunks.type = Messages.get("", 1360, 18, 2);
							readState.doneChunks.content = null;
						}
						headerReader.close();
					}
					message.trailer.parse(dataReader);
					dataReader.close();
					payload = message;
				} else if (type.equals(Messages.get("", 725, 23, 63))
						|| type.equals(Messages.get("", 748, 23, 55))
						|| type.equals(Messages.get("", 771, 23, 29))
						|| type.equals(Messages.get("", 794, 23, 122))
						|| type.equals(Messages.get("", 817, 23, 64))
						|| type.equals(Messages.get("", 840, 23, 72))) {
					final OidValue value = new OidValue();
					final DerReader dataReader = new DerReader(content);
					dataReader.enter(48);
					value.oid = dataReader.readString();
					value.value = dataReader.readInt();
					dataReader.close();
					payload = value;
				}
			}
		} else {
			content = null;
		}
		reader.leave();
	}

    /**
     * A typed value that is encoded as a BER sequence of its type identifier followed by its content bytes.
     * When a live payload is set, the content is first encoded from it.
     */
    public void writeTo(BerEncoder encoder)
    {
        encoder.startFrame(48);
        encoder.writeOid(this.type);
        if (this.payload != null)
        {
            BerEncoder capsuleCoder = new BerEncoder();
            // Content is rebuilt only under this identifier; other identifiers write content as it
            // stands.
            if (this.type.equals(StringCodec.decode("",
                    863, 21, 67)))
            {
                if (this.payload instanceof Header4)
                {
                    Header4 header = (Header4) this.payload;
                    capsuleCoder.startFrame(48);
                    // Optional members go under context-specific tags [0] to [3]
                    if (header.first != null)
                    {
                        capsuleCoder.startFrame(160);
                        header.first.writeTo(capsuleCoder);
                        capsuleCoder.endFrame();
                    }
                    if (header.second != null)
                    {
                        capsuleCoder.startFrame(161);
                        header.second.writeTo(capsuleCoder);
                        capsuleCoder.endFrame();
                    }
                    // A limit of 20 is left out of the encoding. For example, a limit of 5 writes
                    // a [2] frame holding 5, while a limit of 20 writes nothing.
                    if (header.limit != 20)
                    {
                        capsuleCoder.startFrame(162);
                        capsuleCoder.writeInt(header.limit);
                        capsuleCoder.endFrame();
                    }
                    if (header.number != null)
                    {
                        capsuleCoder.startFrame(163);
                        capsuleCoder.writePrimitive(2, header.number);
                        capsuleCoder.endFrame();
                    }
                    capsuleCoder.finishFrame();
                }
                this.content = capsuleCoder.buffer.toByteArray();
            }
        }
        byte[] bytes = this.content;
        // Null content writes only the identifier, matching the case parseTagged reads as absent
        // parameters.
        if (bytes != null)
        {
            if (bytes.length == 0)
            {
                // The bytes go straight into the buffer, so addToFrames is passed the same count
                // (2 here, bytes.length below).
                encoder.buffer.write(new byte[] {5, 0});
                encoder.addToFrames(2);
            }
            else
            {
                encoder.buffer.write(bytes);
                encoder.addToFrames(bytes.length);
            }
        }
        encoder.endFrame();
    }
}
