/*
 * Forwards status notifications to the owning channel while holding the owner's lock, so each call
 * is serialised with other code that locks it.
 */
package app.text;

public final class OwnedStatusCallback extends StatusCallback {

    public final Channel2 owner;

    public OwnedStatusCallback(SessionHandle ref, Object target, Channel2 owner) throws Exception {
        super(ref, target);
        this.owner = owner;
    }

    @Override
    public void fireSSLStatus(String stateLabel) {
        synchronized (owner.lock) {
            owner.fireSSLStatus(stateLabel);
        }
    }
}
