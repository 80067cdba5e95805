package app.text;

/** A cipher spec OptionsConfigurer picks by a hidden name; which cipher it runs nothing in the fragment shows. */
public class ThreeGpFormat extends ConfigTarget {
}
