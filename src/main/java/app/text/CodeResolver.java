package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves codes to their values, using the tables handed in by {@link SourceTables} first and
 * the built-in tables after.
 */
public final class CodeResolver
{

    /** Built-in table: code -> value. */
    public static final Map<String, String> isoCodes;
    static {
        final Map<String, String> m = new HashMap<>();
        m.put(CodeTableAlpha.CODE, CodeTableAlpha.NAME);
        m.put(CodeTableBeta.CODE, CodeTableBeta.NAME);
        m.put(CodeTableGamma.CODE, CodeTableGamma.NAME);
        m.put(CodeTableDelta.CODE, CodeTableDelta.NAME);
        m.put(CodeTableEpsilon.CODE, CodeTableEpsilon.NAME);
        m.put(CodeTableZeta.CODE, CodeTableZeta.NAME);
        isoCodes = Collections.unmodifiableMap(m);
    }

    /** Built-in table: code -> second value, empty where a code has none. */
    public static final Map<String, String> altNames;
    static {
        final Map<String, String> m = new HashMap<>();
        m.put(CodeTableAlpha.CODE, CodeTableAlpha.ALT_NAME);
        m.put(CodeTableBeta.CODE, CodeTableBeta.ALT_NAME);
        m.put(CodeTableGamma.CODE, "");
        m.put(CodeTableDelta.CODE, "");
        m.put(CodeTableEpsilon.CODE, "");
        m.put(CodeTableZeta.CODE, "");
        altNames = Collections.unmodifiableMap(m);
    }

    /** Built-in table: code -> list of further values. */
    public static final Map<String, List<String>> fallbackNames;
    static {
        final Map<String, List<String>> m = new HashMap<>();
        m.put(CodeTableAlpha.CODE, Arrays.asList(CodeTableAlpha.ALIAS_PRIMARY,
                CodeTableAlpha.ALIAS_SECONDARY, CodeTableAlpha.ALIAS_TERTIARY));
        m.put(CodeTableBeta.CODE, Collections.singletonList(CodeTableBeta.ALIAS));
        m.put(CodeTableGamma.CODE, Collections.singletonList(CodeTableGamma.ALIAS));
        m.put(CodeTableDelta.CODE, Collections.singletonList(CodeTableDelta.ALIAS));
        m.put(CodeTableEpsilon.CODE, Collections.singletonList(CodeTableEpsilon.ALIAS));
        m.put(CodeTableZeta.CODE, Collections.singletonList(CodeTableZeta.ALIAS));
        fallbackNames = Collections.unmodifiableMap(m);
    }

    /** Caller override table (code -> value), or null. */
    public final Map<String, String> overrides;

    /** Caller table taken from {@link SourceTables#getExtras()}. */
    public final Map<String, String> extras;

    /** Caller table taken from {@link SourceTables#getDefaults()}. */
    public final Map<String, String> defaults;

    public CodeResolver(final SourceTables tables)
    {
        this.overrides = tables.getOverrides();
        this.extras = tables.getExtras();
        this.defaults = tables.getDefaults();
    }

    /**
     * Resolves a code to its value. Lookup precedence: caller override (exact code), then the
     * built-in table under the upper-cased code.
     *
     * @throws SDKRuntimeException if no non-empty value resolves for {@code code}.
     */
    public ResolvedCode resolve(final String code) throws LookupException
    {
        String name = this.overrides != null ? this.overrides.get(code) : null;
        if (name == null || name.length() == 0)
        {
            name = code.length() != 0 ? isoCodes.get(code.toUpperCase()) : null;
        }
        if (name == null || name.length() == 0)
        {
            throw new SDKRuntimeException(
                    Messages.lookup("", 0, 26, 57));
        }
        return new ResolvedCode(99, name, "", "");
    }
}
