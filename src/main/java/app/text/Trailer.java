package app.text;

/** Trailer slot of Context4 (the fragment uses no member of it). */
public class Trailer {
}
