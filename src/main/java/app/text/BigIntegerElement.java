/*
 * Holds eight big-integer fields, all null until assigned, and getKeyType reports the bit length
 * of modulus, for example 2048 for a 2048-bit value, or 0 while modulus is null.
 */
package app.text;

import java.math.BigInteger;

public class BigIntegerElement extends AsymmetricKeyBase {
    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    public BigInteger prime1 = null;
    public BigInteger prime2 = null;
    public BigInteger exponent1 = null;
    public BigInteger exponent2 = null;
    public BigInteger coefficient = null;
    { keyLength = 1; }

    @Override
    public int getKeyType() {
        return modulus != null ? modulus.bitLength() : 0;
    }
}
