// Stand-in for mcalendarview's MarkStyle (not served by any registry): how a marked date is drawn, and
// in which colour.
package sun.bob.mcalendarview;

public class MarkStyle {

    /** A filled circle in the colour behind the day number. */
    public static final int BACKGROUND = 1;

    private final int style;
    private final int color;

    public MarkStyle(int style, int color) {
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }
}
