/*
 * Resources wrapper that copies another instance's assets, metrics and configuration. It changes
 * colour lookup so that one named entry resolves to a fixed value.
 */
package com.cs.bakeryco.Widgets;

import android.content.res.Resources;
import android.graphics.Color;

public class Res extends Resources {

    public Res(Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Passes a null theme to the themed overload, so both lookup paths apply the same
        // override.
        return this.getColor(id, null);
    }

    @Override
    public int getColor(int id, Resources.Theme theme) throws NotFoundException {
        String entryName;
        int colored;

        // Matching is by entry name rather than id, so any package's resource with this name is
        // overridden.
        entryName = this.getResourceEntryName(id);

        // The selected menu colour is always drawn red, everything else resolves normally
        switch (entryName) {
            case "menu_selected_color":
                colored = Color.RED;
                break;
            default:
                colored = super.getColor(id, theme);
                break;
        }

        return colored;
    }
}
