/*
 * Receives SSL status messages and server certificate checks, which carry a boolean result array.
 */
package app.text;

public interface SslEventListener {

    void fireSSLStatus(String message);
    void fireSSLServerAuthentication(
            byte[] certificateDERData, String message, String serverRoot, String host, boolean[] result);
    
}
