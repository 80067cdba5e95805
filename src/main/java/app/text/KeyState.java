package app.text;

/** Key state slot of ContextState (the fragment uses no member of it). */
public class KeyState {
}
