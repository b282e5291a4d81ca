/*
 * Pairs a broadcast level string with a text value; Serializable, so instances can travel inside
 * an Intent or Bundle.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class BroadcastTo implements Serializable {

    private String BroadcastLevel;
    private String Text;

    public String getBroadcastLevel() {
        return BroadcastLevel;
    }

    public void setBroadcastLevel(String BroadcastLevel) {
        this.BroadcastLevel = BroadcastLevel;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }
}
