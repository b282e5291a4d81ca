/*
 * Android Parcelable model for a message record, carrying ids, text, title, alert settings, read
 * state and an event id, so Android can flatten it into a Parcel and rebuild it. writeToParcel and
 * the private Parcel constructor must handle the fifteen fields in the same order and with the
 * same types, and CREATOR hands that constructor to the platform when the object is rebuilt. The
 * full constructor takes the same fields in the same order, while the empty one leaves strings
 * null and the numbers at zero.
 */
package com.norlalio.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationModel implements Parcelable {
    private String status;

    private String sentTime;

    private String from;

    private String massageId;

    private String collapsKeyValue;

    private String massage;

    private String massageTitle;

    private int type;
    private String Key_date;
    private String Key_alarm_befor;
    private String Key_has_alert;
    private String frequency;
    /**
     * Read state is an int rather than a boolean; this class attaches no meaning to particular
     * values.
     */
    private int isRead;
    /**
     * Starts at 0 for the no-arg constructor; the full constructor and the setter overwrite it.
     */
    private long eventId = 0;
    private String id;

    /**
     * Arguments follow field order, which is also the parcel order; values are stored exactly as
     * passed, e.g. isRead 1 and eventId 42, with no checks.
     */
    public NotificationModel(String status, String sentTime, String from, String massageId, String collapsKeyValue, String massage, String massageTitle, int type, String key_date, String key_alarm_befor, String key_has_alert, String frequency, int isRead, long eventId, String id) {
        this.status = status;
        this.sentTime = sentTime;
        this.from = from;
        this.massageId = massageId;
        this.collapsKeyValue = collapsKeyValue;
        this.massage = massage;
        this.massageTitle = massageTitle;
        this.type = type;
        Key_date = key_date;
        Key_alarm_befor = key_alarm_befor;
        Key_has_alert = key_has_alert;
        this.frequency = frequency;
        this.isRead = isRead;
        this.eventId = eventId;
        this.id = id;
    }

    /**
     * Leaves every String null and type, isRead and eventId at 0; fields are then filled through
     * setters.
     */
    public NotificationModel() {

    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getSentTime ()
    {
        return sentTime;
    }

    public void setSentTime (String sentTime)
    {
        this.sentTime = sentTime;
    }

    public String getFrom ()
    {
        return from;
    }

    public void setFrom (String from)
    {
        this.from = from;
    }

    public String getMassageId ()
    {
        return massageId;
    }

    public void setMassageId (String massageId)
    {
        this.massageId = massageId;
    }

    public String getCollapsKeyValue ()
    {
        return collapsKeyValue;
    }

    public void setCollapsKeyValue (String collapsKeyValue)
    {
        this.collapsKeyValue = collapsKeyValue;
    }

    public String getMassage ()
    {
        return massage;
    }

    public void setMassage (String massage)
    {
        this.massage = massage;
    }

    public String getMassageTitle ()
    {
        return massageTitle;
    }

    public void setMassageTitle (String massageTitle)
    {
        this.massageTitle = massageTitle;
    }

    public int getType ()
    {
        return type;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    public String getKey_date() {
        return Key_date;
    }

    public void setKey_date(String key_date) {
        Key_date = key_date;
    }

    public String getKey_alarm_befor() {
        return Key_alarm_befor;
    }

    public void setKey_alarm_befor(String key_alarm_befor) {
        Key_alarm_befor = key_alarm_befor;
    }

    public String getKey_has_alert() {
        return Key_has_alert;
    }

    public void setKey_has_alert(String key_has_alert) {
        Key_has_alert = key_has_alert;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Prints id first but otherwise follows field order, and null fields appear as "null".
        return "NotificationModel{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", sentTime='" + sentTime + '\'' +
                ", from='" + from + '\'' +
                ", massageId='" + massageId + '\'' +
                ", collapsKeyValue='" + collapsKeyValue + '\'' +
                ", massage='" + massage + '\'' +
                ", massageTitle='" + massageTitle + '\'' +
                ", type=" + type +
                ", Key_date='" + Key_date + '\'' +
                ", Key_alarm_befor='" + Key_alarm_befor + '\'' +
                ", Key_has_alert='" + Key_has_alert + '\'' +
                ", frequency='" + frequency + '\'' +
                ", isRead=" + isRead +
                ", eventId=" + eventId +
                '}';
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to size arrays of this
     * type; without a public static CREATOR field the object cannot be unparcelled.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below
        dest.writeString(status);
        dest.writeString(sentTime);
        dest.writeString(from);
        dest.writeString(massageId);
        dest.writeString(collapsKeyValue);
        dest.writeString(massage);
        dest.writeString(massageTitle);
        // type sits between massageTitle and Key_date; this writeInt must pair with a readInt at
        // the same spot, or every later value is read from the wrong bytes.
        dest.writeInt(type);
        dest.writeString(Key_date);
        dest.writeString(Key_alarm_befor);
        dest.writeString(Key_has_alert);
        dest.writeString(frequency);
        dest.writeInt(isRead);
        // Written as a long, so the reader must use readLong, not readInt, to consume the same
        // eight bytes.
        dest.writeLong(eventId);
        dest.writeString(id);

    }
    /**
     * Reads back in write order: seven strings, type, four strings, isRead, eventId, then id,
     * fifteen values in all; a new field has to be added to both methods at the same position.
     */
    private NotificationModel(Parcel in) {
        status = in.readString();
        sentTime = in.readString();
        from = in.readString();
        massageId = in.readString();
        collapsKeyValue = in.readString();
        massage = in.readString();
        massageTitle = in.readString();
        type = in.readInt();
        Key_date = in.readString();
        Key_alarm_befor = in.readString();
        Key_has_alert = in.readString();
        frequency = in.readString();
        isRead = in.readInt();
        eventId = in.readLong();
        id = in.readString();
    }

}
