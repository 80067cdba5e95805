/*
 * Supplies one public label from Messages.lookup, then makes seven further lookup calls, in source
 * order, when the class initializes.
 */
package app.text;

public class Constants2 {

    public static final String label = Messages.lookup("", 0, 3, 28);

    static {

        // Each second argument grows by three, the running total of the earlier calls' third
        // arguments.
        Messages.lookup("", 3, 3, 101);

        Messages.lookup("", 6, 3, 38);

        Messages.lookup("", 9, 3, 103);

        Messages.lookup("", 12, 3, 100);

        Messages.lookup("", 15, 3, 97);

        Messages.lookup("", 18, 3, 64);

        Messages.lookup("", 21, 3, 63);
    }
}
