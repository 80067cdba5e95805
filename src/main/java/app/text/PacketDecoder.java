/*
 * Parses a tagged packet in steps. It reads a header, sends the body to a handler chosen by the
 * header's tag, and skips an optional trailing flag packet. It writes the header tag, the buffered
 * body and any flag packet back out under its own tagValue. parse returns the current index early
 * whenever the header is not yet complete.
 */
package app.text;

public class PacketDecoder extends Header2{public PacketDecoder(){super();this.tagValue = 48;this.header = new PacketHeader();this.buffer = new ChainedEncoder(160);this.flagPacket = new ListEncoder();this.headerRead = (false);}
public PacketHeader header;public ChainedEncoder buffer;public boolean headerRead;public ListEncoder flagPacket;
@Override
public int parse(byte[] b,int index) {index = this.header.parseHeader(b,index);if (!this.header.complete) {return index;}if (this.header.tag.equals(TagNames.LITERAL_DATA)) {index = this.buffer.encodeWith(b,index,new LiteralDataHandler());if(!this.header.complete) {return index;}} else 
if (this.header.tag.equals(TagNames.SIGNATURE)) {index = this.buffer.encodeWith(b,index,new SignatureHandler());if(!this.header.complete) {return index;}} else 
if (this.header.tag.equals(TagNames.COMPRESSED_DATA)) {index = this.buffer.encodeWith(b,index,new CompressedHandler());if(!this.header.complete) {return index;}} else {
// Tags other than literal data, signature or compressed data are rejected here.
throw new CodeException(null,224,Messages.get("",76,44,18) + this.header.tag);}
/* look for flag packet */ 
if (index < b.length) {if (!this.headerRead) {if ((b[index] & 0xFF) == 49) {this.flagPacket.present=(true);} else {this.flagPacket.present=(false);}this.headerRead=(true);}if (this.flagPacket.present) {index = this.flagPacket.skip(b,index);}}
return writeTo(b,index);}
@Override
public void writeTo(ByteWriter my) throws CodeException {ByteWriter temp = new ByteWriter();
// The flag packet is written only when it was found during parsing.
temp.write(ByteWriter.encode(this.header.tag),6);this.buffer.writeTo(temp);if (this.flagPacket.present) {this.flagPacket.tagValue = (49);this.flagPacket.writeTo(temp);}
temp.tag = (this.tagValue);my.write(temp.toByteArray());}
}
