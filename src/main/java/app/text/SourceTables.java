package app.text;

import java.util.Map;

/** The caller's tables for CodeResolver. */
public interface SourceTables {
    /**
     * Three separate maps; this interface does not say which one takes precedence.
     */
    Map<String, String> getOverrides();

    Map<String, String> getExtras();

    Map<String, String> getDefaults();
}
