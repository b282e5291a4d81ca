/*
 * Holds a status string plus two assignment lists, one of assignments the teacher sent and one
 * general list; each list stays null until set.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Assignment;

import java.util.ArrayList;

public class AssignmentResponse {
  /**
   * Kept as a string, not a number.
   */
  private String status;
  private ArrayList<Assignment> teachersSentAssignmentsList;
  private ArrayList<Assignment> assignmentsList;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Returns the stored list itself, so callers that change it change this object.
   */
  public ArrayList<Assignment> getTeachersSentAssignmentsList() {
    return teachersSentAssignmentsList;
  }

  public void setTeachersSentAssignmentsList(
      ArrayList<Assignment> teachersSentAssignmentsList) {
    this.teachersSentAssignmentsList = teachersSentAssignmentsList;
  }

  public ArrayList<Assignment> getAssignmentsList() {
    return assignmentsList;
  }

  public void setAssignmentsList(
      ArrayList<Assignment> assignmentsList) {
    this.assignmentsList = assignmentsList;
  }
}
