/*
 * Wraps key material in an Item and binds a new Parser to that item's header configuration
 * defaults; one constructor takes an Item, the other loads it from bytes.
 */
package app.text;

public class SecretKeyHolder{public Item material;public Parser context;public SecretKeyHolder(Item theMaterial) { this.material = null; this.context = null;this.material = theMaterial; this.context = new Parser();KeyBinder.bind(this.context,this.material.header.config.defaults);}
/**
 * Returns an empty array when no material is held.
 */
public byte[] getEncoded() {return this.material==null?ByteArrays.EMPTY:this.material.toBytes();}
public SecretKeyHolder(byte[] mBytes) {this.material = null;this.context = null;
this.material = new Item();this.context = new Parser();this.material.load(mBytes);KeyBinder.bind(this.context,this.material.header.config.defaults);}}
