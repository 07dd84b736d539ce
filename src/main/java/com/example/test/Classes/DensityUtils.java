/*
 * Converts dp to pixels with the system display density; the int cast truncates, so 3 dp at
 * density 1.5 gives 4.
 */
package com.example.test.Classes;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
