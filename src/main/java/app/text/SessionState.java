package app.text;

import java.util.Vector;

/**
 * SessionState 클래스는 세션의 상태를 관리하기 위한 구조체입니다.
 *
 */
public class SessionState {
    public CertificateSetParser identity;
    public Vector<Asn1Node> certificates;
    public Config2 keyStore;
    public SessionState() {
        this.identity = null;
        this.certificates = null;
        this.keyStore = null;
    }
}
