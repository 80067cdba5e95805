package app.text;

/** Key description handed to KeyMaterialSpec (the fragment uses no member of it). */
public class KeyInfo {
}
