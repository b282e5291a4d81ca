/*
 * Holds a status string and the tiles of a branch; the list is null until set.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.TilesForBranch;

import java.util.ArrayList;

public class TilesResponse {

  private String status;

  private ArrayList<TilesForBranch> tiles;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public ArrayList<TilesForBranch> getTiles() {
    return tiles;
  }

  public void setTiles(ArrayList<TilesForBranch> tiles) {
    this.tiles= tiles;
  }
}
