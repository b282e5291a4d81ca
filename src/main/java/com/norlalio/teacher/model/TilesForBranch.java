/*
 * Holds one branch's identifier together with the list of tiles visible for it, as a plain bean
 * whose list setter stores the caller's reference.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

public class TilesForBranch {
    private String BranchID;
    private ArrayList<TilesVisible> tilesVisible;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public ArrayList<TilesVisible> getTilesVisible() {
        return tilesVisible;
    }

    public void setTilesVisible(ArrayList<TilesVisible> tilesVisible) {
        this.tilesVisible = tilesVisible;
    }
}
