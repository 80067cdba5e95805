package app.text;

public class StringConstants4 {
    // Resolved once, when the class is loaded.
    public static final String label = Messages.getString("",
                                                          116,
                                                          20,
                                                          121);
}
