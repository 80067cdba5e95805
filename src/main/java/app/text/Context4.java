/*
 * Holds the decoded parts of one structure. The initializer gives data and the nested records
 * non-null defaults, while signature, digest and entries start as null, meaning absent until they
 * are filled.
 */
package app.text;

import java.util.Vector;

public class Context4 {
	public int depth = 0;
	public byte[] data;
	public Envelope2 header;
	public ExtendedRecord body;
	public Trailer trailer;
	public ExtendedRecord extra;
	public KeyIdentity options;
	public byte[] signature;
	public byte[] digest;
	public Vector<TlvEntry> entries;

	{
		this.data = EmptyBytes.EMPTY;
		this.header = new Envelope2();
		this.body = new ExtendedRecord();
		this.trailer = new Trailer();
		this.extra = new ExtendedRecord();
		this.options = new KeyIdentity();
		this.signature = null;
		this.digest = null;
		this.entries = null;
	}
}
