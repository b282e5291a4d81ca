// Stand-in for mcalendarview's OnMonthChangeListener (not served by any registry): told the month the
// calendar moved to.
package sun.bob.mcalendarview.listeners;

public abstract class OnMonthChangeListener {

    /** month is 1-12. */
    public abstract void onMonthChange(int year, int month);
}
