/*
 * Serializes a stack of Header2 entries into one nested block tagged with tagValue, and supplies
 * Header2 as its item type.
 */
package app.text;

public class ComposedPacket extends ChunkReader{public ComposedPacket(){super();this.tagValue = 49;}
@Override
public Header2 createItem() {return new Header2();}
@Override
public void writeTo (ByteWriter my) throws CodeException {ByteWriter temp = new ByteWriter();
// Any entry that is not a Header2 throws CodeException before anything has been written to my.
for(int i=0;i<this.stack.size();i++) {if (!(this.stack.get(i) instanceof Header2)) {throw new CodeException(null,222,Messages.get("",0,46,91));}Header2 e = (Header2)this.stack.get(i);e.writeTo(temp);}
temp.tag = (this.tagValue);my.write(temp.toByteArray());}
}
