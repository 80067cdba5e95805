package app.text;

/** Session reference handed to StatusCallback (the fragment uses no member of it). */
public class SessionHandle {
}
