package app.text;

/** ComponentRegistry slot (the fragment uses no member of it). */
public class PrimaryProvider {
}
