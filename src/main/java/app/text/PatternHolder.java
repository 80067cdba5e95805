package app.text;

import java.util.regex.Pattern;

public class PatternHolder {
    public Pattern pattern = null;
    public int flags = 0;

    public PatternHolder(String pattern, int flags) {
        // 1 selects DOTALL, otherwise 2 selects MULTILINE; 4 adds CASE_INSENSITIVE
        if ((flags & 1) == 1) {
            this.flags = 32;
        } else if ((flags & 2) == 2) {
            this.flags = 8;
        }

        // Example: flags 5 gives DOTALL (32) plus CASE_INSENSITIVE (2), so 34; flags 3 gives only
        // DOTALL because MULTILINE sits in the else branch.
        if ((flags & 4) == 4) {
            this.flags |= 2;
        }

        this.pattern = Pattern.compile(pattern, this.flags);
    }
}
