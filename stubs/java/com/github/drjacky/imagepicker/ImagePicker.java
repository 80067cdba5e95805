// Stand-in for the drjacky ImagePicker library: reads the error message its picker puts in a failed result.
package com.github.drjacky.imagepicker;

import android.content.Intent;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }
}
