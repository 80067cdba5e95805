package app.text;

/** Hidden-string holder of the default provider name: hidden and not decoded, so it stays empty (no provider named). */
public final class ProviderNames {
    private ProviderNames() {
    }

    /**
     * Not final and shared, so a change made anywhere is seen by every reader.
     */
    public static String defaultProvider = "";
}
