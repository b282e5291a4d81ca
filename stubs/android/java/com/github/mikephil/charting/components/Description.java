// Stand-in for MPAndroidChart's Description (not served by any registry): a text drawn in the
// chart's lower right corner; nothing is drawn when it is empty.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Description {

    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 8f;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public void setTextSize(float sizeDp) {
        this.textSize = sizeDp;
    }

    public float getTextSize() {
        return textSize;
    }
}
