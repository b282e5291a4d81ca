/*
 * Shows one notification that arrives in the intent as a serialized Notification under
 * "extra_notification", and hides rows for optional values that are blank. onCreate first fills
 * the views through setData, which also looks up the count views, then reads the user ID from
 * shared preferences. If that user created the notification, it posts to GetNotificationCount and
 * shows the sent and read counts from the reply. Otherwise it posts to
 * UpdateNotificationSeenStatus to record that the user saw it. Tapping an attachment downloads it
 * through AwsHandler once write-storage permission is held, and closing the screen always reports
 * RESULT_OK.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.util.FileHandler;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailsActivity extends AppBaseActivity {

    private static final String TAG = NotificationDetailsActivity.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches against to pick out the
     * storage-permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Holds the last non-null reply from GetNotificationCount.
     */
    private JSONObject response;
    private String userId;
    private NetworkRequestUtil requestUtil;
    private Notification notification = null;
    private TextView classTv;
    private TextView send;
    private TextView read;
    private TextView sendLable;
    private TextView readLable;
    private LinearLayout layout_notification_count;
    Button buttonAddEvent;
    NotificationUtil notificationUtil;
    RelativeLayout rootLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        setUpToolbar();
        // A missing extra leaves this null, and setData then fails on its first getter.
        notification = (Notification) getIntent().getSerializableExtra("extra_notification");
        // Must run before the visibility calls below, because setData is where send, read,
        // sendLable and readLable are assigned.
        setData(notification);

        requestUtil = new NetworkRequestUtil(this);
        // Needed before isCreatedBy, and also sent as StudentID when the seen status is posted.
        userId = MyApplication.getInstance().getFromSharedPreference("user_ID");

        // The creator sees sent and read counts; any other user instead has the notification
        // marked as seen on the server.
        if(isCreatedBy(notification.getCreatedBy()))
        {
            send.setVisibility(View.VISIBLE);
            read.setVisibility(View.VISIBLE);
            sendLable.setVisibility(View.VISIBLE);
            readLable.setVisibility(View.VISIBLE);
            // The counts arrive asynchronously; until then the views keep their layout text.
            notificationCount();
        }
        else {
            updateSeenStatus();
            send.setVisibility(View.GONE);
            read.setVisibility(View.GONE);
            sendLable.setVisibility(View.GONE);
            readLable.setVisibility(View.GONE);
        }

    }

    /**
     * Case-insensitive, so user IDs that differ only in letter case count as the same user.
     */
    private boolean isCreatedBy(String createdBy) {
        return this.userId.equalsIgnoreCase(createdBy);
    }

    private boolean toUser(String createdBy) {
        return this.userId.equalsIgnoreCase(createdBy);
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(R.string.title_notification_details);

        // Routes the toolbar arrow through onBackPressed, so it sets the same RESULT_OK as the
        // hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDetailsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK however the screen is closed, with no data intent attached.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Title, text, start date, start time and created-on keep their layout text when blank. End
     * date, end time, location, desired date and attachment instead hide their whole row.
     */
    private void setData(final Notification finalNotification) {

        TextView classLable = findViewById(R.id.textView_notiClass_lable);
        classTv = findViewById(R.id.textView_notiClass);

        //Attachement Label
        TextView attachmentLab = findViewById(R.id.textView_Attachment_lable);
        //Notification Title
        TextView title = findViewById(R.id.textView_notiTitle);
        if (isValid(finalNotification.getNotificationTitle())) {
            title.setText(finalNotification.getNotificationTitle());
        }
        //Notification Text
        TextView content = findViewById(R.id.textView_notiContain);
        if (isValid(finalNotification.getNotificationText())) {
            content.setText(finalNotification.getNotificationText());
        }
        //Sent And Read Count
        send=findViewById(R.id.textView_send_count);
        read =findViewById(R.id.textView_Read_count);
        sendLable=findViewById(R.id.textView_send_lable);
        readLable=findViewById(R.id.textView_read_lable);
        layout_notification_count=findViewById(R.id.layout_notification_count);
        buttonAddEvent = findViewById(R.id.addEventbtn);
        View eventClassLine = findViewById(R.id.style_line_class);
        rootLayout = findViewById(R.id.rootLayout);

        // The role is read under the key "UER_ROLE"; for "Principal" the class row is always
        // hidden.
        if("Principal".equals(MyApplication.getInstance().getFromSharedPreference("UER_ROLE")))
        {
            classLable.setVisibility(View.GONE);
            classTv.setVisibility(View.GONE);
            eventClassLine.setVisibility(View.GONE);
        }
        else {
            if (finalNotification.getsClass() !=null)
            {
                // Both parts are needed; for example, standard "5" and section "A" display as "5
                // A", and if either is null the row is hidden.
                if(finalNotification.getsClass().getSection() != null && finalNotification.getsClass().getStandard() != null)
                {
                    String classSection = finalNotification.getsClass().getStandard() + " " + finalNotification.getsClass().getSection() ;
                    classTv.setText(classSection);
                    classLable.setVisibility(View.VISIBLE);
                    classTv.setVisibility(View.VISIBLE);
                }
                else {
                    classLable.setVisibility(View.GONE);
                    classTv.setVisibility(View.GONE);
                    eventClassLine.setVisibility(View.GONE);
                }
            }
            else {
                classLable.setVisibility(View.GONE);
                classTv.setVisibility(View.GONE);
                eventClassLine.setVisibility(View.GONE);
            }

        }




        //Notification Event Date
        TextView fromdate = findViewById(R.id.textView_notiEventFromDate);
        if (isValid(finalNotification.getEventFromDate())) {
            // Reformats a value shaped like yyyy-MM-dd into the dd MMM, yyyy form, with the month
            // shown as its abbreviated name.
            String formatedDate = GlobalFunctions.formatDate(finalNotification.getEventFromDate().toString(), "yyyy-MM-dd", "dd MMM, yyyy") ;
            fromdate.setText(formatedDate);
        }
        //Notification Event Time
        TextView fromtime = findViewById(R.id.textView_notiEventFromTime);
        if (isValid(finalNotification.getEventStartTime())) {
            fromtime.setText(finalNotification.getEventStartTime());
        }

        //Notification Event End Date
        TextView endDate = findViewById(R.id.textView_notiEventEndDate);
        TextView endDateTxt =findViewById(R.id.textView_notiEventEndDate_lable);
        View eventEndDateLine = findViewById(R.id.style_line_Event_End_Date);
        // isValid already rejects null, so this branch hides the end-date row for null, empty or
        // whitespace-only values.
        if (isValid(finalNotification.getEventToDate()) && finalNotification.getEventToDate() !=null) {
            String formatedDate = GlobalFunctions.formatDate(finalNotification.getEventToDate().toString(), "yyyy-MM-dd", "dd MMM, yyyy") ;
            endDate.setText(formatedDate);
        }
        else {
            endDate.setVisibility(View.GONE);
            endDateTxt.setVisibility(View.GONE);
            eventEndDateLine.setVisibility(View.GONE);
        }
        //Notification Event End Time
        TextView endtimetxt =findViewById(R.id.textView_notiEventEndTime_lable);
        TextView endTime = findViewById(R.id.textView_notiEventEndTime);
        View eventEndTimeLine = findViewById(R.id.style_line_Event_End_Time);
        if (isValid(finalNotification.getEventEndTime()) && finalNotification.getEventEndTime() !=null) {
            endTime.setText(finalNotification.getEventEndTime());
        }
        else{
            endTime.setVisibility(View.GONE);
            endtimetxt.setVisibility(View.GONE);
            eventEndTimeLine.setVisibility(View.GONE);
        }
        //Notification Event Location
        TextView location = findViewById(R.id.textView_notiEventELocation);
        TextView locationtxt =findViewById(R.id.textView_notiEventELocation_lable);
        View eventLocLine = findViewById(R.id.style_line_Event_End_Time);
        if (isValid(finalNotification.getEventLocation()) && finalNotification.getEventLocation() !=null) {
            location.setText(finalNotification.getEventLocation());
        }
        else {
            location.setVisibility(View.GONE);
            locationtxt.setVisibility(View.GONE);
            eventLocLine.setVisibility(View.GONE);
        }
        //Notification Created Date & Time
        TextView createdDate = findViewById(R.id.textView_noticreatedOn);
        if (isValid(finalNotification.getCreatedOn())) {
            // Both patterns use hh, so the hour is parsed and shown on the 12-hour clock.
            String formatedDateTime = GlobalFunctions.formatDate(finalNotification.getCreatedOn().toString(), "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm");
            createdDate.setText(formatedDateTime);
        }


        //Notification Desired Date
        TextView desiredDate = findViewById(R.id.textViewNotificationDate);
        TextView desiredDatetxt =findViewById(R.id.textViewNotificationDate_lable);
        View eventDateLine = findViewById(R.id.style_line_date);
        // Unlike isValid, this check does not trim, so a whitespace-only date still reaches
        // formatDate.
        if (finalNotification.getNotificationDate() != null && !finalNotification.getNotificationDate().isEmpty()) {
            String formatedDate = GlobalFunctions.formatDate(finalNotification.getNotificationDate().toString(), "yyyy-MM-dd", "dd MMM, yyyy");
            desiredDate.setText(formatedDate);
        }
        else {
            desiredDate.setVisibility(View.GONE);
            desiredDatetxt.setVisibility(View.GONE);
            eventDateLine.setVisibility(View.GONE);
        }

        //Attachment
        TextView attachment =findViewById(R.id.textView_Attachment);

        // The visible text is the file name that FileHandler derives from the attachment value,
        // while the tap passes the full value to downloadFile.
        if (isValid(finalNotification.getAttachments()) && finalNotification.getAttachments() !=null ) {
            String fileName = FileHandler.getFileName(finalNotification.getAttachments());
            attachment.setText(fileName);
            attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile(finalNotification);
                }
            });
        } else {
            attachmentLab.setVisibility(View.GONE);
            attachment.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false for null, for empty text and for whitespace only; for example, "  " is invalid
     * and " a " is valid.
     */
    protected boolean isValid(String text) {
        if (text != null && !text.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without permission this only asks for it; the onRequestPermissionsResult shown here does not
     * start the download, so the attachment has to be tapped again after granting.
     */
    public void downloadFile(Notification notification) {
        if (checkPermission()) {
            AwsHandler awsHandler = new AwsHandler(this);
            awsHandler.downloadAndOpenAttachmentFile(notification.getAttachments(), "attachment");
        } else {
            requestPermission();
        }
    }


    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, which the platform returns when the request is interrupted,
            // is treated the same as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts the notification ID and the stored user token. A non-null reply is kept in the
     * response field and rendered; network errors and JSON building errors are only logged.
     */
    protected void notificationCount() {
        try {

            JSONObject params = new JSONObject();
            params.put("NotificationID", notification.getNotificationID());
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData(BuildConfig.BASE_URL + "/notification/GetNotificationCount", params,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                NotificationDetailsActivity.this.response = response;
                                setNotificationCountData(NotificationDetailsActivity.this.response);

                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Expects a "result" object holding integer NotificationSendCount and NotificationReadCount.
     * For counts 30 and 12 the views show "30" and "12". A missing key throws JSONException, which
     * is printed, and the views are left as they were.
     */
    private void setNotificationCountData(JSONObject response) {
        try {
            JSONObject resultObj=response.getJSONObject("result");
            int sent=resultObj.getInt("NotificationSendCount");
            int readCount=resultObj.getInt("NotificationReadCount");

            send.setText(String.valueOf(sent));
            read.setText(String.valueOf(readCount));

            send.setVisibility(View.VISIBLE);
            read.setVisibility(View.VISIBLE);
            sendLable.setVisibility(View.VISIBLE);
            readLable.setVisibility(View.VISIBLE);
            // The count container is switched to visible here, only after a reply has parsed.
            layout_notification_count.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts today's seen date, the current user ID as StudentID, the notification ID and the
     * token. A successful reply is ignored and errors are only printed.
     */
    private void updateSeenStatus(){
        try {
            JSONObject params=new JSONObject();

            String seenDate = getSeenDate();
            params.put("SeenDate",seenDate);
            params.put("StudentID",userId);
            params.put("NotificationID",notification.getNotificationID());
            params.put("userToken",MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData(BuildConfig.BASE_URL + "/notification/UpdateNotificationSeenStatus" ,params
                    ,new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                        }

                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
            }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Formats the current time as dd-MMM-yyyy using the device's default locale and time zone, so
     * the month abbreviation follows the device language.
     */
    public static String getSeenDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    }
