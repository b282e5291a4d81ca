/*
 * Holds a status string and a list of ToList entries; the list is null until set.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.ToList;

import java.util.ArrayList;

public class ToListResponse {

  private String status;

  private ArrayList<ToList> toList;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public ArrayList<ToList> getToList() {
    return toList;
  }

  public void setToList(ArrayList<ToList> toList) {
    this.toList = toList;
  }
}
