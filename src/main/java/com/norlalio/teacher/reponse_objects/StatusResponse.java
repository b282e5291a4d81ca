package com.norlalio.teacher.reponse_objects;

/**
 * Status reply of the web API: status "0" is success, message tells why not.
 */
public class StatusResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
