/*
 * Wraps a status string and a list of per-item unread counts, each item giving a name, display
 * text and count. UnreadList is a non-static inner class, so constructing one directly needs an
 * enclosing instance (outer.new UnreadList()). toString prints both levels, with the list rendered
 * through each item's own toString.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

public class UnreadCount {

    private String status;
    /**
     * Despite its name, this list holds UnreadList items, not TilesVisible objects.
     */
    private ArrayList<UnreadList> tilesVisible;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<UnreadList> getTilesVisible() {
        return tilesVisible;
    }

    public void setTilesVisible(ArrayList<UnreadList> tilesVisible) {
        this.tilesVisible = tilesVisible;
    }

    @Override
    public String toString() {
        return "UnreadCount{" +
                "status=" + status +
                ", tilesVisible=" + tilesVisible +
                '}';
    }

    /**
     * Inner class rather than static nested, so every instance keeps a reference to an
     * UnreadCount.
     */
    public class UnreadList {
        /**
         * Name : Incident
         * Text : Incident
         * UnreadCount : 4
         */

        private String Name;
        private String Text;
        private int UnreadCount;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public int getUnreadCount() {
            return UnreadCount;
        }

        public void setUnreadCount(int UnreadCount) {
            this.UnreadCount = UnreadCount;
        }

        @Override
        public String toString() {
            // Items print under the same UnreadCount{ label as the outer object, e.g.
            // UnreadCount{Name='Incident', Text='Incident', UnreadCount=4}.
            return "UnreadCount{" +
                    "Name='" + Name + '\'' +
                    ", Text='" + Text + '\'' +
                    ", UnreadCount=" + UnreadCount +
                    '}';
        }
    }
}
