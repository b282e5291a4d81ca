/*
 * Maps a response carrying two notification counters, sent and read, through Gson annotations.
 */
package com.norlalio.teacher.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * SerializedName binds the capitalised JSON keys to these fields. Expose only takes effect
     * when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("NotificationSendCount")
    @Expose
    private Integer notificationSendCount;
    @SerializedName("NotificationReadCount")
    @Expose
    private Integer notificationReadCount;

    /**
     * The counts are Integer, not int, so a key missing from the JSON leaves null. Unboxing that
     * null without a check throws NullPointerException.
     */
    public Integer getNotificationSendCount() {
        return notificationSendCount;
    }

    public void setNotificationSendCount(Integer notificationSendCount) {
        this.notificationSendCount = notificationSendCount;
    }

    public Integer getNotificationReadCount() {
        return notificationReadCount;
    }

    public void setNotificationReadCount(Integer notificationReadCount) {
        this.notificationReadCount = notificationReadCount;
    }

}
