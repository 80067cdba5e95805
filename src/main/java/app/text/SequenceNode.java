/*
 * Chunk reader fixed to tag 48 whose items are SequenceMember objects. Encoding collects the
 * members into a temporary writer, sets that writer's tag, and then copies the bytes to the
 * output.
 */
package app.text;

public class SequenceNode extends ChunkReader {
	
	@Override
	public ChunkItem createItem() {
		return new SequenceMember();
	}
		
	public SequenceNode() {
		this.tag = 48;
	}

	@Override
	public void encode(ByteWriter output) throws ProtocolException {
		ByteWriter inner = new ByteWriter();

		// Any non-SequenceMember item throws code 222 before output is touched, so no partial
		// encoding reaches it.
		for(int i = 0; i < this.stack.size(); ++i) {
			if(!(this.stack.get(i) instanceof SequenceMember)) {
				throw new ProtocolException(null, 222, StringDecoder.get("", 129, 37, 85));
			}

			((SequenceMember)this.stack.get(i)).encode(inner);
		}

		inner.tag = this.tag;
		output.write(inner.toByteArray());
	}
}
