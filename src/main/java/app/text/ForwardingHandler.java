/*
 * Relays parser callbacks into a Session, doing nothing when no session is set; text, value, name
 * and start callbacks also do nothing when the session is inactive. Values and names go either to
 * the session's streaming encoder or to its write methods, chosen first by the streaming flag and
 * then by the session version. A CodeException raised while writing is passed to the session's
 * handleError instead of propagating. Keyword, comment and end callbacks have no effect.
 */
package app.text;

/** Forwards reader callbacks to a target session. */
public class ForwardingHandler extends BaseHandler {
    public Session handler = null;

    public ForwardingHandler(Session handler, Object owner) {
        super(handler, owner);
        this.handler = handler;
    }

    @Override
    public void onText(String atext) {
        if (handler == null) {
            return;
        }
        if (!handler.active) {
            return;
        }
        try {
            handler.writeText(atext);
        }
        catch (CodeException e) {
            handler.handleError(e);
        }

    }

    @Override
    public void onValue(String avalue) {
        if (handler == null) {
            return;
        }
        if (!handler.active) {
            return;
        }
        try {
            if (handler.streaming) {
                // In streaming mode the bracket tokens open an array or object on the encoder;
                // every other value is written with type code 4.
                if ("[".compareTo(avalue) == 0) {
                    handler.encoder.startArray();
                }
                else if ("{".compareTo(avalue) == 0) {
                    handler.encoder.startObject();
                }
                else {
                    handler.encoder.writeValue(avalue, 4);
                }
            }
            else {
                // Thresholds differ: values use the legacy writer up to version 220 and names
                // below 231, so versions 221 to 230 write new-style values but legacy names.
                if (handler.version <= 220) {
                    handler.writeLegacyValue(avalue);
                }
                else {
                    handler.writeValue(avalue);
                }
            }
        }
        catch (CodeException e) {
            handler.handleError(e);
        }

    }

    @Override
    public void onKeyword(String akeyword) {
        if (handler == null) {
            return;
        }

    }

    @Override
    public void onComment(String acomment) {
        if (handler == null) {
            return;
        }

    }

    @Override
    public void onStart() {
        if (handler == null) {
            return;
        }
        if (!handler.active) {
            return;
        }
        try {
            handler.start();
        }
        catch (CodeException e) {
            handler.handleError(e);
        }
    }

    @Override
    public void onEnd() {
        if (handler == null) {
            return;
        }
    }

    @Override
    public void onName(String aname) {
        if (handler == null) {
            return;
        }
        if (!handler.active) {
            return;
        }
        try {
            if (handler.streaming) {
                // Names are written with the current nesting depth taken from the session
                // context's state.
                int lvl = handler.context.state.depth();
                handler.encoder.writeName(aname, lvl);
            }
            else {
                if (handler.version >= 231) {
                    handler.writeName(aname);
                }
                else {
                    handler.writeLegacyName(aname);
                }
            }
        }
        catch (CodeException e) {
            handler.handleError(e);
        }
    }

    @Override
    public void onError(int code, String amessage) {
        if (handler == null) {
            return;
        }
        // Errors are forwarded whatever the active flag, to the error listener of the session
        // viewed as a ListeningSession.
        if (((ListeningSession) handler).errorListener != null) {
            ((ListeningSession) handler).errorListener.onError(code, amessage);
        }
    }
}
