// Stand-in for the Places SDK's autocomplete prediction: its primary and secondary text (the place id is not kept).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
    }

    /** The text with the style applied over its whole length, when one is given. */
    public SpannableString getPrimaryText(CharacterStyle style) {
        // Styles the whole text; the Places SDK styles only the parts matching the query.
        return styled(primaryText, style);
    }

    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null) s.setSpan(style, 0, text.length(), 0);
        return s;
    }

    @Override
    public String toString() {
        return secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
    }
}
