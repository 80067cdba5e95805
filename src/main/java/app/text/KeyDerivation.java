/*
 * Builds a byte mask of a requested length by repeatedly digesting a seed with an incrementing
 * counter, using the transform that DataProvider supplies for the configured algorithm name.
 */
package app.text;

public class KeyDerivation{public String algorithm;public KeyDerivation(){super();this.algorithm = LabelTable.lookup(0,4,100);}
public void setAlgorithm(String newalgorithm) throws Exception {if (newalgorithm == null) {throw new NullParameterException(Messages.get("",4,5,21));}this.algorithm = newalgorithm;}
/**
 * A null Z or a negative mlen throws, while an mlen of zero skips the loop and returns an empty
 * array.
 */
public byte[] generateMask(byte[] Z,int mlen) throws DataException {byte[] Mask;if (Z == null) {throw new NullParameterException(Messages.get("",9,7,98));}if (mlen < 0) {throw new IndexOutOfBoundsException(Messages.get("",16,39,92));}
Mask = new byte[mlen];int cipherMode = Defaults.defaultMode;TransformBase trans = DataProvider.instance.getCursor(algorithm);
{int hLen;int k;byte[] B;int remainder;int iForm=0;byte[] Counter;hLen = trans.blockCount/8;
/* each block is the digest of Z followed by a 4-byte big-endian counter */
for (int i=0; i<mlen; i+=hLen) {Counter = new byte[]{((byte)(iForm>>24)),((byte)(iForm>>16)),((byte)(iForm>>8)),((byte)(iForm))};B = new byte[Z.length];k = Z.length;trans.feed(Z,0,k);System.arraycopy(Z,0,B,0,k);trans.feed(Counter,0,4);trans.lastOutput=trans.finish();
// The last block is cut to what remains: with hLen 20 and mlen 50, the blocks at i 0, 20 and 40
// copy 20, 20 and 10 bytes.
System.arraycopy(Counter,0,new byte[(4)],0,4);byte[] what = trans.lastOutput;remainder = (mlen-i);if (hLen <= remainder) {System.arraycopy(what,0,Mask,i,hLen);} else {System.arraycopy(what,0,Mask,i,remainder);} 
trans.reset();iForm+=1;}
}return Mask;}
}
