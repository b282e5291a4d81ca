// Stand-in for MPAndroidChart's ColorTemplate (not served by any registry): a set of colours that tell
// neighbouring bars and slices apart.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(233, 84, 112), Color.rgb(252, 176, 64), Color.rgb(250, 228, 90),
            Color.rgb(110, 196, 112), Color.rgb(66, 165, 224)
    };
}
