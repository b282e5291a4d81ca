/*
 * Shows one assignment passed in the launching intent: its text fields fill labelled views, and a
 * list of per-student statuses loaded through the view model fills a RecyclerView. onCreate
 * fetches the view model before setupViews, because setupViews asks it for the LiveData that it
 * then observes for this activity's lifecycle. Tapping an attachment downloads and opens it
 * through AwsHandler, but only once write access to external storage is granted. Otherwise the
 * runtime permission is requested, and onRequestPermissionsResult repeats the download using the
 * assignment stored in the field.
 */
package com.norlalio.teacher.activities;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.view_model.AssignmentDetailsViewModel;
import com.norlalio.teacher.adapters.StudentsAssignmentAdapter;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.model.AssignmentStatus;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.util.FileHandler;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AssignmentDetailsActivity extends AppBaseActivity
{
    /**
     * Tag for the Log call that prints the received assignment.
     */
    private static final String TAG = "AssignmentDetailsActivity";
    /**
     * Set from the intent extra in setupViews, then read again by the attachment click handler,
     * the permission callback and setAdapter, so all three work on the same assignment.
     */
    private Assignment assignment = null;
    private TextView textViewAssignType, textViewNotificationType, textViewSubject, textViewTitle, textViewLastDate;
    private TextView textView_Attachment,textviewClass,textViewNotificationReminder,textViewNotiTrigerTime;
    private TextView textViewNotiCategory,textViewHouseName,textViewContain, textViewAssignGivenDate, textViewCreatedOn;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on results carrying this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private ProgressBar progressBar;
    private RecyclerView rvStudentList;

    AssignmentDetailsViewModel viewModel;
    /**
     * Holds the stream the view model returned for this assignment ID, which the observer in
     * setupViews watches.
     */
    LiveData<DataState<List<AssignmentStatus.StudentBean>>> liveData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_details);
        // ViewModelProviders scopes the view model to this activity, so the same instance comes
        // back after a configuration change.
        viewModel = ViewModelProviders.of(this).get(AssignmentDetailsViewModel.class);

        setUpToolbar();
        // Must run after the view model is fetched, since it calls
        // viewModel.loadStudentAttendance.
        setupViews();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    private void setUpToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }
        // Assumes the layout contains R.id.toolbar, so that the support action bar exists at this
        // point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_assignment_details);
        // The up arrow is handled by this listener rather than by onOptionsItemSelected, so it
        // leaves the screen the same way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Reads the assignment from the "extra_intent_assignment" extra, starts the student status
     * load, and copies each non-blank field into its view; a null or blank field leaves its view
     * with the layout's text.
     */
    private void setupViews() {

        rvStudentList = findViewById(R.id.rvStudentList);
        progressBar =findViewById(R.id.progressBar);
        rvStudentList.setLayoutManager(new LinearLayoutManager(this));
        // The spinner stays visible until the first LiveData update, and every update hides it
        // again at the end of onChanged.
        progressBar.setVisibility(View.VISIBLE);
        assignment = (Assignment) getIntent().getSerializableExtra("extra_intent_assignment");
        if (assignment != null) {
             // The load is keyed by the assignment ID, and setAdapter later passes the same ID to
             // the adapter.
             liveData = viewModel.loadStudentAttendance(this,assignment.getAssignmentID());
            liveData.observe(this, new Observer<DataState<List<AssignmentStatus.StudentBean>>>() {
                @Override
                public void onChanged(@Nullable DataState<List<AssignmentStatus.StudentBean>> listDataState)
                {
                    // A non-null state that carries data rebuilds the adapter from the full list
                    // on each update; a state without data leaves the current list in place.
                    if(listDataState!=null)
                    {
                        List<AssignmentStatus.StudentBean> studentAssignmentList = listDataState.getData();
                        if (studentAssignmentList != null) {
                            setAdapter(studentAssignmentList);
                        } else {
                            listDataState.getException();
                        }

                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        Log.e(TAG, "Assignment Dto:" + assignment);

        textViewTitle = findViewById(R.id.textView_asigTitle);
        if (isValid(assignment.getAssignmentTitle()))
        {
            textViewTitle.setText(assignment.getAssignmentTitle());
        }

        textViewContain = findViewById(R.id.textView_asigContain);
        if (isValid(assignment.getMessageContent()))
        {
            textViewContain.setText(assignment.getMessageContent());
        }

        textViewAssignGivenDate = findViewById(R.id.textView_asigGivenDate);
        if (isValid(assignment.getAssignmentGivenDate())) {
            // The same pattern is passed as both input and output format, so a given date in
            // "yyyy-MM-dd hh:mm" form is shown in that same form.
            String startDate = GlobalFunctions.formatDate(assignment.getAssignmentGivenDate().toString(), "yyyy-MM-dd hh:mm", "yyyy-MM-dd hh:mm");
            textViewAssignGivenDate.setText(startDate);
        }

        textViewSubject = findViewById(R.id.textView_asigSubject);
        if (isValid(assignment.getSubject()))
        {
            textViewSubject.setText(assignment.getSubject());
        }

        textviewClass = findViewById(R.id.textView_asigClassName);
        if (isValid(assignment.getClassName()))
        {
            textviewClass.setText(assignment.getClassName());
        }

        textViewLastDate = findViewById(R.id.textView_asigLastDate);
        if (isValid(assignment.getLastDate())) {
            String lastDt = GlobalFunctions.formatDate(assignment.getLastDate().toString(), "yyyy-MM-dd hh:mm", "yyyy-MM-dd hh:mm");
            textViewLastDate.setText(lastDt);
        }

        textViewCreatedOn = findViewById(R.id.textView_asigCreatedOn);
        if (isValid(assignment.getCreatedOn()))
        {
            String createdDt = GlobalFunctions.formatDate(assignment.getCreatedOn().toString(), "yyyy-MM-dd hh:mm", "yyyy-MM-dd hh:mm");
            textViewCreatedOn.setText(createdDt);
        }

        textViewNotificationType = findViewById(R.id.textView_asigNotifiType);
        if (isValid(assignment.getNotificationType()))
        {
            textViewNotificationType.setText(assignment.getNotificationType());
        }
        // The notification type is filled in, but the view is hidden whatever its value.
        textViewNotificationType.setVisibility(View.GONE);

        textView_Attachment = findViewById(R.id.textView_Attachment);
        // With an attachment, the label shows only the file name that FileHandler derives, and a
        // tap starts the download. Without one, both the ttAttachment heading and the label are
        // hidden.
        if (isValid(assignment.getAttachments()))
        {
            textView_Attachment.setText(FileHandler.getFileName(assignment.getAttachments()));
            textView_Attachment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    downloadFile(assignment);
                }
            });
        } else
        {
            ((TextView) findViewById(R.id.ttAttachment)).setVisibility(View.GONE);
            textView_Attachment.setVisibility(View.GONE);
        }
    }

    /**
     * True only for non-null text with at least one non-whitespace character, so "  " counts as
     * blank.
     */
    protected boolean isValid(String text)
    {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Formats a positive minute count as days, hours and minutes followed by " before", using the
     * singular word for 1 and leaving out zero parts. For 1500: day = 1500/24/60 = 1, hours = 25 %
     * 24 = 1, minute = 0, giving "1 Day 1 Hour  before", where each part's trailing space meets
     * the space before "before". Zero or negative input returns the number and a space, e.g. "0 ".
     */
    public String timeConvert(int minutes)
    {
        if (minutes > 0)
        {
            int day = ((minutes / 24) / 60);
            // "00" marks a part as absent; the checks below skip any part still holding it.
            String Day = "00";
            if (day == 1)
            {
                Day = day + " Day ";
            } else if (day > 1)
            {
                Day = day + " Days ";
            }

            int hours = ((minutes / 60) % 24);
            String hour = "00";
            if (hours == 1)
            {
                hour = hours + " Hour ";
            } else if (hours > 1)
            {
                hour = hours + " Hours ";
            }

            int minute = minutes % 60;
            String minut = "00";
            if (minute == 1)
            {
                minut = minute + " Minute";
            } else if (minute > 1)
            {
                minut = minute + " Minutes";
            }
            String day_Hour_Min = "";
            if (!Day.equalsIgnoreCase("00"))
                day_Hour_Min = day_Hour_Min + Day;
            if (!hour.equalsIgnoreCase("00"))
                day_Hour_Min = day_Hour_Min + hour;
            if (!minut.equalsIgnoreCase("00"))
                day_Hour_Min = day_Hour_Min + minut;
            day_Hour_Min = day_Hour_Min + " before";
            return day_Hour_Min;
        } else
            return minutes + " ";
    }

    /**
     * Downloads and opens the assignment's attachment under the name "attachment". If storage
     * write access is missing, this call only asks for it, and the download starts from
     * onRequestPermissionsResult once it is granted.
     */
    public void downloadFile(Assignment assignment)
    {
        if (checkPermission())
        {
            new AwsHandler(this).downloadAndOpenAttachmentFile(
                    assignment.getAttachments(),
                    "attachment");

        } else
        {
            requestPermission();
        }
    }

    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
            {
                // An empty result array, as when the request is interrupted, falls into the denied
                // branch and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //If Permission is allowed, download file
                    if (assignment != null)
                    {
                        new AwsHandler(this).downloadAndOpenAttachmentFile(
                                assignment.getAttachments(),
                                "attachment");
                    }
                }
                else
                {
                    Toast.makeText(this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
    /**
     * Builds a new adapter each time data arrives, passing the view model and assignment ID so
     * rows can work on this assignment's statuses.
     */
    private void setAdapter(List<AssignmentStatus.StudentBean> studentAssignmentList) {

        StudentsAssignmentAdapter adapter = new StudentsAssignmentAdapter(this,studentAssignmentList,viewModel,assignment.getAssignmentID());
        rvStudentList.setNestedScrollingEnabled(false);
        // The list length changes with each update, so its size is not declared fixed.
        rvStudentList.setHasFixedSize(false);
        rvStudentList.setAdapter(adapter);
    }

}
