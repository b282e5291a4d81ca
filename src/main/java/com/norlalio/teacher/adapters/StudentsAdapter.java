/*
 * Backs the attendance-marking student list, where each row shows a student's names, gender, a
 * checkbox and a profile image. The selected flag on each Student is the state shared by the rows,
 * selectAll and checkSelection. setAdapterValue must run before rows bind, since it creates the
 * AwsHandler used for photos. The listener from setOnAllSelected must be set before
 * setAdapterValue or any click, because checkSelection calls it directly. After each selection
 * change, checkSelection tells that listener whether all students or none are selected.
 */
package com.norlalio.teacher.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.MarkAttendanceActivity;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.List;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.ViewHolder> {

    private static final String TAG = StudentsAdapter.class.getSimpleName();

    private List<Student> list;
    private MarkAttendanceActivity context;

    /**
     * Created only in setAdapterValue, so rows with photos need that call first.
     */
    AwsHandler handler;
    MarkAttendanceActivity markAttendanceActivity;

    /**
     * Only the model flags change here: rows redraw after the caller refreshes the adapter, and
     * the listener is not called.
     */
    public void selectAll(boolean isSelected) {
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(isSelected);
            }
    }

    /**
     * Leaves list and context unset until setAdapterValue supplies them.
     */
    public StudentsAdapter() {

    }

    public StudentsAdapter(MarkAttendanceActivity context, List<Student> list) {
        this.context = context;
        this.list = list;
    }

    public void setAdapterValue(MarkAttendanceActivity context, List<Student> list, boolean isSelected) {
        this.context = context;
        this.list = list;
        handler = new AwsHandler(context);

        // A status of "A" in any case starts unselected, and anything else, null included, starts
        // selected. For example, "A", "P" and null give false, true and true, so checkSelection
        // reports neither all nor none.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                String status = list.get(i).getAttendanceStatus();
                if(status != null && status.equalsIgnoreCase("A")) {
                    list.get(i).setSelected(false);
                }else{
                    list.get(i).setSelected(true);
                }

            }
            checkSelection();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_selection, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // Needs list to be set, so setAdapterValue or the two-argument constructor must come
        // first.
        return list.size();
    }

    public List<Student> getStudentsList() {
        // Returns the live list, so callers read the current selection flags from it.
        return list;
    }

    /**
     * Stops each scan at the first match. On an empty list neither loop runs, so the listener
     * hears all selected and none selected both true.
     */
    void checkSelection() {
        boolean isAllSelected = true, noneSelected = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSelected()) {
                isAllSelected = false;
                break;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                noneSelected = false;
                break;
            }
        }

        onAllSelected.onAllSelected(isAllSelected, noneSelected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewFName;
        private TextView textViewLName;
        private TextView textViewGender;
        private CheckBox checkboxSelected;
        private CircularImageView imageViewProfile;
        private RelativeLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewFName = itemView.findViewById(R.id.textViewFName);
            textViewLName = itemView.findViewById(R.id.textViewLName);
            textViewGender = itemView.findViewById(R.id.textViewGender);

            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
            checkboxSelected = itemView.findViewById(R.id.checkboxSelected);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            // Holders are never reused, so each one stays bound to the position captured by its
            // click listeners.
            setIsRecyclable(false);
        }

        private void bindData(final int position) {


            final Student student = StudentsAdapter.this.list.get(position);
            String strFName = student.getStudentFirstName().trim();
            String strLName = student.getStudentLastName().trim();

            // Trimmed, first letter upper case, the rest lower case, so " aNNA" becomes "Anna". A
            // name that is empty after trimming stays empty.
            strFName = GlobalFunctions.capitalize(strFName);
            strLName = GlobalFunctions.capitalize(strLName);
            textViewFName.setText(strFName + " ");
            textViewLName.setText(strLName + " ");
            textViewGender.setText(student.getGender());
            checkboxSelected.setChecked(student.isSelected());
            // The tag carries the Student so the click handlers can reach it from the view alone.
            checkboxSelected.setTag(student);
            checkboxSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;

                    Student contact = (Student) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    // Both lines set the flag. The tagged student and the list entry are the same
                    // object as long as the list has not changed since binding.
                    list.get(position).setSelected(cb.isChecked());
                    checkSelection();
                }
            });
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row layout, so the checkbox is found inside it and toggled by hand;
                    // a tap outside the box would not otherwise change it.
                    CheckBox cb = v.findViewById(R.id.checkboxSelected);
                    cb.setChecked(!cb.isChecked());

                    Student contact = (Student) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    list.get(position).setSelected(cb.isChecked());
                    checkSelection();
                }
            });

            if (student.getPhoto() != null && !student.getPhoto().isEmpty()) {
                String photoName = student.getPhoto();
                // The photo value is a file name handed to the AWS handler with the "std_profile"
                // key, and it is not image data.
                handler.downloadImageFile(photoName, imageViewProfile, "std_profile");
            } else {
                imageViewProfile.setImageResource(R.drawable.profile);
            }
        }
    }

    OnAllSelected onAllSelected;

    public interface OnAllSelected {

        /**
         * Both flags are true together only for an empty list.
         */
        void onAllSelected(boolean isAllSelected, boolean noneSelected);

    }

    public void setOnAllSelected(OnAllSelected onAllSelected) {
        this.onAllSelected = onAllSelected;
    }
}
