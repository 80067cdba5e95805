/*
 * Expands userKey into subkeys once at construction and marks the cipher initialized; each
 * processBlock call then applies those subkeys to key through KeyScheduleUtil.
 */
package app.text;

public class SubkeyCipher extends BlockCipherBase{public int[] subkeys;
public SubkeyCipher(byte[] userKey,byte[] theKey,int transformation,int behavior,int memory) {super(theKey,8,8,transformation,behavior,memory);this.subkeys = KeyScheduleUtil.expand(userKey);this.initialized=(true);}
 @Override
 public void processBlock() throws Exception {KeyScheduleUtil.apply(this.key,this.subkeys);}
}
