/*
 * Decodes one DER element into exactly one of five fields, chosen by its leading tag. Tags 160 to
 * 163 each have their own branch, and any other tag falls back to GenericDef. On a fresh instance
 * the fields the tag did not select stay null, so callers tell the case apart by which field is
 * set. Nested parsing relies on pairing each reader.enter with a later exit or close so that the
 * reader's position stays consistent.
 */
package app.text;

import java.util.Vector;

public class ContentDecoder {
	public GenericDef other;
	public BufferPair sequence;
	public SignedDataParser external;
	public TaggedDef taggedValue;
	public ExtensionDef extension;

	{
		this.other = null;
		this.sequence = null;
		this.external = null;
		this.taggedValue = null;
		this.extension = null;
	}

	public void decode(DerReader reader) {
		int tag = reader.readTag();
		if(tag == 160) {
			BufferPair pair = this.sequence = new BufferPair();
			reader.enter(tag);
			ContextHolder holder = pair.inputBuffer;
			// getClass() is called only to throw NullPointerException early if the holder is null.
			holder.getClass();
			reader.enter(48);
			reader.readLength();
			holder.header.parse(reader);
			holder.body.parse(reader);
			reader.exit();
			pair.outputBuffer.parse(reader, 48);
			reader.skipElement();
			reader.close();
		} else if(tag == 161) {
			// The whole content is read first and then parsed by a separate reader, so this branch
			// never calls enter or close on the outer reader.
			byte[] content = reader.readContent();

			try {
				DerReader contentReader = new DerReader(content);
				SignedDataParser parser = this.external = new SignedDataParser();
				parser.parse(contentReader, tag);
			} catch (Exception e) {
				throw e;
			}
		} else if(tag == 162) {
			TaggedDef tagged = this.taggedValue = new TaggedDef();
			reader.enter(tag);
			Message message = tagged.message;
			message.getClass();
			reader.enter(48);
			reader.readLength();
			SessionState head = message.head;
			head.getClass();
			reader.enter(48);
			// Each optional part is parsed only when data remains and the next tag matches;
			// otherwise no object is created and the field keeps its prior value.
			if(reader.hasNext()) {
				tag = reader.readTag();
				if(tag == 160) {
					CertificateSetParser identity = head.identity = new CertificateSetParser();
					identity.parse(reader, tag);
				}
			}

			if(reader.hasNext()) {
				tag = reader.readTag();
				if(tag == 161) {
					Vector certificates = head.certificates = new Vector();
					reader.enter(tag);

					while(reader.hasNext()) {
						Asn1Node node = new Asn1Node();
						node.parseElement(reader);
						certificates.add(node);
					}

					reader.close();
				}
			}

			if(reader.hasNext()) {
				tag = reader.readTag();
				if(tag == 162) {
					Config2 keyStore = head.keyStore = new Config2();
					keyStore.parse(reader, tag);
				}
			}

			reader.exit();
			ChoiceDef choice = message.body;
			choice.getClass();
			tag = reader.readTag();
			// A 160 tag selects the container form, which has up to three optional parts. Any
			// other tag is read as a plain sequence of nodes into choice.items.
			if(tag == 160) {
				Container container = choice.container = new Container();
				reader.enter(tag);
				if(reader.hasNext()) {
					tag = reader.readTag();
					if(tag == 48) {
						container.items = new Vector();
						Asn1Node.parseSequence(reader, container.items);
					}
				}

				if(reader.hasNext()) {
					tag = reader.readTag();
					if(tag == 160) {
						CertificateSetParser owner = container.owner = new CertificateSetParser();
						owner.parse(reader, tag);
					}
				}

				if(reader.hasNext()) {
					tag = reader.readTag();
					if(tag == 161) {
						Config2 config = container.config = new Config2();
						config.parse(reader, tag);
					}
				}

				reader.close();
			} else {
				choice.items = new Vector();
				Asn1Node.parseSequence(reader, choice.items);
			}

			Envelope2 meta = message.meta;
			meta.parse(reader, 48);
			reader.readValue();
			EmptyRecord2 keyDef = message.key;
			keyDef.getClass();
			reader.enter(48);
			StringUtils2.verify(reader.readValue());
			StringUtils2.verify(reader.readValue());
			reader.exit();
			TaggedList cipher = message.cipher;
			cipher.parse(reader);
			// An optional element with tag 3 is skipped and not stored.
			if(reader.hasNext()) {
				tag = reader.readTag();
				if(tag == 3) {
					reader.skipElement();
				}
			}

			if(reader.hasNext()) {
				tag = reader.readTag();
				if(tag == 48) {
					message.entries = new Vector();
					TlvEntry.readList(reader, 48, message.entries);
				}
			}

			// This exit closes the message sequence that was entered at the start of this branch.
			reader.exit();
			DigestEntry signed = tagged.signed;
			signed.parse(reader, 48);
			reader.skipElement();
			reader.close();
		} else if(tag == 163) {
			this.extension = new ExtensionDef();
			reader.enter(tag);
			reader.skipValue();
			reader.readContent();
			reader.close();
		} else {
			GenericDef generic = this.other = new GenericDef();
			generic.parse(reader);
		}

	}
}
