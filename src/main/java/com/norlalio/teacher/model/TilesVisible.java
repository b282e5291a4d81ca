/*
 * Describes one tile by name, display text and two int icon values, with setters for name and text
 * that can be chained.
 */
package com.norlalio.teacher.model;

public class TilesVisible {

    String Name;
    String Text;
    int tabIcon;
    int dashboardIcon;

    public String getName() {
        return Name;
    }

    /**
     * Returns this so that calls such as setName(a).setText(b) chain; the two icon setters return
     * void, so a chain must end before them.
     */
    public TilesVisible setName(String name) {
        Name = name;
        return this;
    }

    public String getText() {
        return Text;
    }

    public TilesVisible setText(String text) {
        Text = text;
        return this;
    }

    public int getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(int tabIcon) {
        this.tabIcon = tabIcon;
    }

    public int getDashboardIcon() {
        return dashboardIcon;
    }

    public void setDashboardIcon(int dashboardIcon) {
        this.dashboardIcon = dashboardIcon;
    }
}
