package app.text;

/** Session slot of Context2 (the fragment uses no member of it). */
public class Session2 {
}
