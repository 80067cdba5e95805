// Stand-in for the Places SDK's autocomplete prediction: its primary and secondary text (the place id is not kept).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String primaryText;
    private final String secondaryText;

    private AutocompletePrediction(String primaryText, String secondaryText) {
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
    }

    /**
     * The place id is dropped here, while the Places SDK keeps it and returns it from getPlaceId.
     */
    public static Builder builder(String placeId) {
        return new Builder();
    }

    public static class Builder {
        private String primaryText;
        private String secondaryText;

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(primaryText, secondaryText);
        }
    }

    /** The text with the style applied over its whole length, when one is given. */
    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    /**
     * Styles the whole text, while the Places SDK styles only the parts that match the query.
     */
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
