/*
 * Lists students with name, gender, id and photo, and opens a student's full details when a row is
 * tapped. A tap checks connectivity, then getStudentInfoFromServer posts the user token, student
 * id and language to the GetStudentInfo endpoint through the shared NetworkRequestUtil while a
 * progress dialog is showing. The reply is parsed with Gson into StudentDetailsResponse.
 * showDetails then starts StudentInfoActivity with the details, or shows a toast when there are
 * none.
 */
package com.norlalio.teacher.adapters;

import com.norlalio.teacher.BuildConfig;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.StudentInfoActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.model.StudentDetails;
import com.norlalio.teacher.reponse_objects.StudentDetailsResponse;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentInformationAdapter extends RecyclerView.Adapter<StudentInformationAdapter.ViewHolder> {
    private final static String TAG = "StudentInformationAdapter";

    private Context context;
    private List<Student> list;
    private Dialog studentInfoDialog;
    /**
     * Supplied by the caller and reused for every detail request made from this list.
     */
    private NetworkRequestUtil requestUtil;

    public StudentInformationAdapter(Context context, List<Student> list, NetworkRequestUtil requestUtil) {
        this.context = context;
        this.list = list;
        this.requestUtil = requestUtil;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Student student = list.get(position);
        holder.bindData(student);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutInformation;
        private TextView textViewFName, textViewLName, textViewGender, textViewId;
        private CircularImageView imageViewProfile;

        public ViewHolder(View view) {
            super(view);

            layoutInformation = view.findViewById(R.id.layoutInformation);
            textViewFName = view.findViewById(R.id.textViewFName);
            textViewLName = view.findViewById(R.id.textViewLName);
            textViewGender = view.findViewById(R.id.textViewGender);
            textViewId = view.findViewById(R.id.textViewId);
            imageViewProfile = view.findViewById(R.id.imageViewProfile);
        }

        private void bindData(final Student dto) {

            // trim throws NullPointerException if either name is null.
            String stdFirstName = dto.getStudentFirstName().trim();
            String stdLastName = dto.getStudentLastName().trim();

            String fname = GlobalFunctions.capitalize(stdFirstName), lname = GlobalFunctions.capitalize(stdLastName);

            // Each part gets a trailing space, so the two adjacent text views read as "First Last
            // ".
            textViewFName.setText(fname + " ");
            textViewLName.setText(lname + " ");
            textViewGender.setText(dto.getGender());
            textViewId.setText(dto.getStudentId());

            // Connectivity is checked at tap time. Offline, a message dialog is shown and no
            // request is made.
            layoutInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.getInstance().isConnectedToNetwork(context)) {
                        getStudentInfoFromServer(dto);
                    } else {
                        MyApplication.getInstance().showMessageDialog(context.getString(R.string.error_msg_no_internet), context);
                    }
                }
            });

            AwsHandler handler = new AwsHandler(context);
            // The AwsHandler decides whether the photo name is usable. If not, the default
            // drawable is shown.
            if (handler.validateInputFileName(dto.getPhoto())) {
                handler.downloadImageFile(dto.getPhoto(), imageViewProfile, "std_profile");
            } else {
                imageViewProfile.setImageResource(R.drawable.profile);
            }
        }
    }

    /**
     * The progress dialog is shown before the request is built. Every exit dismisses it: success,
     * network error, or a JSONException while filling the body.
     */
    private void getStudentInfoFromServer(Student std) {
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(context.getString(R.string.dialog_message_loading_student_info), context);

        try {
            loadingMessageDialog.show();
            JSONObject jsonObject = new JSONObject();
            // The token comes from shared preferences under the "user_token_of_app" key.
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("StudentID", std.getStudentId());
            jsonObject.put("Language", LocalChanger.getLanguage(context));

            // The post is asynchronous, so this method returns at once and the callbacks run
            // later.
            requestUtil.postData(BuildConfig.BASE_URL + "/student/GetStudentInfo", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingMessageDialog.dismiss();

                    // A null result only dismisses the dialog; neither the activity nor the toast
                    // appears.
                    if (result != null) {
                        StudentDetailsResponse response = new Gson().fromJson(result.toString(), StudentDetailsResponse.class);

                        Log.e(TAG, "StudentInfo : " + response);

                        // A refused request (non-zero status) carries no details; showDetails says so.
                        if (response.getStudentDetails() != null)
                            Log.e(TAG, "Info" + response.getStudentDetails().getRegisteredMobile() + ", " +
                                    "EmergencyDetails='" + response.getStudentDetails().getEmergencyDetails() + '\'' +
                                    ", SchoolHouse='" + response.getStudentDetails().getSchoolHouse() + '\'' +
                                    ", Parents=" + response.getStudentDetails().getParents() +
                                    ", BusDetails=" + response.getStudentDetails().getBusDetails() +
                                    ", Class=" + response.getStudentDetails().getClass());

                        // Receives the details even when they are null, so the refusal case ends
                        // in showDetails' toast.
                        showDetails(response.getStudentDetails());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network error is only logged. The user sees the dialog close with no
                    // message.
                    Log.e(TAG, "Error : " + error.toString());
                    loadingMessageDialog.dismiss();
                }
            });
        } catch (JSONException err) {
            Log.e(TAG, "Error : " + err.toString());
            loadingMessageDialog.dismiss();
        }
    }

    private void showDetails(StudentDetails studentDetails) {

        if (studentDetails != null) {
            Intent intent = new Intent(context,StudentInfoActivity.class);
            // For this putExtra to compile, StudentDetails must be Parcelable or Serializable.
            intent.putExtra("studentDetails",studentDetails);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Unable to display student details now, please try later.", Toast.LENGTH_SHORT).show();
        }
    }
}
