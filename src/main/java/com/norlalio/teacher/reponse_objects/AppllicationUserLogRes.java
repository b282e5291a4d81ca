/*
 * Carries only the status string that the user log call returns.
 */
package com.norlalio.teacher.reponse_objects;

/**
 * Reply of /user/SaveApplicationUserLog.
 */
public class AppllicationUserLogRes {

    private String status;

    public String getStatus() {
        return status;
    }
}
