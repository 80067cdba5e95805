package app.text;

/** Body of Frame2 (the fragment uses no member of it). */
public class Body2 {
}
