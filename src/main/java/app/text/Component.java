package app.text;

/** Element of ObjectTriple (the fragment uses no member of it). */
public class Component {
}
