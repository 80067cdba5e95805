/*
 * Holds RSA key components as BigIntegers, which stay null until they are assigned.
 */
package app.text;

import java.math.BigInteger;

public class RsaParameters extends AsymmetricKeyBase{public BigInteger primeP;
public BigInteger modulus;
public BigInteger primeQ;
public BigInteger dP;
public BigInteger dQ;
public RsaParameters() {super();this.primeP = null;this.modulus = null;this.primeQ = null;this.dP = null;this.dQ = null;this.keyLength = (2);}
/**
 * Returns the modulus bit length, for example 2048 for a 2048-bit modulus, or 0 while the modulus
 * is unset.
 */
@Override
public int getKeyType() {return this.modulus!=null?this.modulus.bitLength():0;}
}
