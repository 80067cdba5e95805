package app.text;

/** Part of MixState (the fragment uses no member of it). */
public class FieldSet {
}
