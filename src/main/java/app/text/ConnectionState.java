package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;

/** Key state of a session: the private key and the public key it works with. */
public class ConnectionState {
  public PrivateKey privateKey;
  public PublicKey publicKey;
}
