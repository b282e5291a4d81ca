package com.norlalio.teacher.model;

/**
 * Body of /teacher/GetTeacherProfileByTeacherId; Gson writes the field names as the JSON keys.
 */
public class TeacherProfileReq {

    private String TeacherID;
    private String userToken;

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
