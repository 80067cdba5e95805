package app.text;

import java.security.spec.KeySpec;

/**
 * A KeySpec type constructed from encoded bytes and a KeyInfo.
 */
public class KeyMaterialSpec implements KeySpec {
    public KeyMaterialSpec(byte[] encoded, KeyInfo info) {
    }

}
