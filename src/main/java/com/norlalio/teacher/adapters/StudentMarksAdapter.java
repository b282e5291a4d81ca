/*
 * Shows each student's name and photo beside a marks field. Tapping the field opens a
 * NumberGridPickerDialog. The chosen number is written into that Student, and every row is
 * redrawn. Marks therefore live in the Student objects of the list given to the constructor, and
 * the field only displays them.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.custom.NumberGridPickerDialog;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.ArrayList;

public class StudentMarksAdapter extends RecyclerView.Adapter<StudentMarksAdapter.ViewHolder> {
    private ArrayList<Student> list;
    private Context context;
    /**
     * One AwsHandler is created per adapter and shared by every row's photo download.
     */
    private AwsHandler handler;

    public StudentMarksAdapter(Context context, ArrayList<Student> list) {
        this.list = list;
        this.context = context;
        handler = new AwsHandler(context);
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_marks, parent, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position);
    }

    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView imageViewProfile;
        public TextView textViewName;
        public TextInputEditText etObtainedMarks;

        public ViewHolder(View v) {
            super(v);

            imageViewProfile = v.findViewById(R.id.imageViewProfile);
            textViewName = v.findViewById(R.id.textViewName);
            etObtainedMarks = v.findViewById(R.id.etObtainedMarks);
        }

        private void bindData(final int pos) {
            final Student std =list.get(pos);

            String stdFirstName = std.getStudentFirstName().trim();
            String stdLastName = std.getStudentLastName().trim();
            String fname = GlobalFunctions.capitalize(stdFirstName), lname = GlobalFunctions.capitalize(stdLastName);

            textViewName.setText((new StringBuilder()).append(fname).append(" ").append(lname).toString());

            // A null or empty photo shows the default drawable. Otherwise the image is downloaded
            // under the "std_profile" tag.
            if ((std.getPhoto() != null) && (!std.getPhoto().isEmpty())) {
                handler.downloadImageFile(std.getPhoto(), imageViewProfile, "std_profile");
            } else {
                imageViewProfile.setImageResource(R.drawable.profile);
            }

            // Concatenating with the empty string turns the marks into text, for example 42
            // becomes "42".
            etObtainedMarks.setText(""+std.getMarks() );
            etObtainedMarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap creates a new dialog. The constructor arguments are passed exactly
                    // as written here.
                    NumberGridPickerDialog dialog = new NumberGridPickerDialog(context,"Select Obtained Marks",50);
                    dialog.setProgressListener(new NumberGridPickerDialog.OnProgress() {
                        @Override
                        public void getProgress(int progress) {
                            // Uses the position captured at bind time. notifyDataSetChanged then
                            // rebinds every row, so the field shows the stored mark.
                            list.get(pos).setMarks(progress);
                            notifyDataSetChanged();
                        }
                    });
                    // Back presses and outside taps can't dismiss the dialog, so it only closes
                    // through its own controls.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
    }
}
