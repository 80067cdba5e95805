/*
 * Builds a CodeResolver over a SourceTables whose override map the test picks and whose extra and
 * default maps are null. It checks that a code present in the overrides resolves to its name and
 * that a code found nowhere throws SDKRuntimeException.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class CodeResolverTest {

    private static CodeResolver resolver(Map<String, String> overrides) {
        return new CodeResolver(new SourceTables() {
            public Map<String, String> getOverrides() { return overrides; }
            public Map<String, String> getExtras() { return null; }
            public Map<String, String> getDefaults() { return null; }
        });
    }

    @Test
    public void aCallerOverrideResolves() throws Exception {
        ResolvedCode r = resolver(Collections.singletonMap("X1", "Scheme One")).resolve("X1");
        assertEquals("Scheme One", r.name);
    }

    // the built-in tables are hidden strings, not decoded: an unknown code finds nothing there
    @Test(expected = SDKRuntimeException.class)
    public void anUnknownCodeIsRefused() throws Exception {
        // Even the overrides are null here, so the resolver has to refuse with SDKRuntimeException
        // rather than fail on the null tables.
        resolver(null).resolve("x1");
    }
}
