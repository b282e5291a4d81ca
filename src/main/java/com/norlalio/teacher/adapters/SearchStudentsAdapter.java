/*
 * Lists students with a checkbox for picking them. Each choice is stored in the Student's selected
 * flag, and after every change the whole list is reported to an optional listener. bindData fills
 * the name, checkbox state and photo. It wires two click paths: a tap on the checkbox itself, or a
 * tap on the row, which flips the checkbox first. Both paths update the student the same way.
 * Holders are opted out of recycling.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.ArrayList;

public class SearchStudentsAdapter extends RecyclerView.Adapter<SearchStudentsAdapter.ViewHolder> {
    private final static String TAG = "SearchStudentsAdapter";

    private Context context;
    private ArrayList<Student> list;
    /**
     * Optional. While null, selections are still recorded in the students but nobody is notified.
     */
    OnItemSelected onItemSelected;


    public SearchStudentsAdapter(Context context, ArrayList<Student> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in a new list without any notify call, so the RecyclerView redraws only when the
     * caller notifies it.
     */
    public void initAdapter(ArrayList<Student> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Registers the listener that fires on every single toggle, not only on a select-all action.
     */
    public void setOnAllSelected(OnItemSelected onItemSelected){
        this.onItemSelected = onItemSelected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private CircularImageView imageViewProfile;
        private CheckBox checkboxSelected;
        private TextView textViewName;

        public ViewHolder(View itemView) {
            super(itemView);

            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
            textViewName = itemView.findViewById(R.id.textViewName);
            checkboxSelected = itemView.findViewById(R.id.checkboxSelected);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            // Stops RecyclerView from reusing this holder for other positions, so the click
            // listeners bound here, which capture their position, stay with their own row.
            setIsRecyclable(false);
        }

        private void bindData(final int position) {
            final Student student = list.get(position);

            // trim throws NullPointerException if either name is null. The result reads "First
            // Last", with each part passed through GlobalFunctions.capitalize.
            String stdFirstName = student.getStudentFirstName().trim();
            String stdLastName = student.getStudentLastName().trim();
            String fname = GlobalFunctions.capitalize(stdFirstName), lname = GlobalFunctions.capitalize(stdLastName);
            textViewName.setText(fname + " " + lname);
            checkboxSelected.setChecked(student.isSelected());
            // The tag carries the bound Student, so the click handlers read the student from the
            // view itself.
            checkboxSelected.setTag(student);

            // By the time this runs, the tap has already flipped the checkbox, so isChecked is
            // copied into the student. The tagged student and list.get(position) are the same
            // object unless initAdapter replaced the list after binding.
            checkboxSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    Student contact = (Student) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    list.get(position).setSelected(cb.isChecked());

                    if (onItemSelected != null) {
                        onItemSelected.onItemSelected(list);
                    }
                }
            });

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row has no automatic toggle, so the checkbox is found inside the tapped
                    // layout and flipped by hand before its state is copied.
                    CheckBox cb = v.findViewById(R.id.checkboxSelected);
                    cb.setChecked(!cb.isChecked());
                    Student contact = (Student) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    list.get(position).setSelected(cb.isChecked());
                    if (onItemSelected != null) {
                        onItemSelected.onItemSelected(list);
                    }
                }
            });

            // A null or empty photo shows the default drawable. Any other value is downloaded
            // through a new AwsHandler with the "std_profile" tag.
            String photoUrl = student.getPhoto();
            if ((photoUrl != null) && (!photoUrl.isEmpty())) {
                AwsHandler handler = new AwsHandler(context);
                handler.downloadImageFile(photoUrl, imageViewProfile, "std_profile");
            } else {
                imageViewProfile.setImageResource(R.drawable.profile);
            }
        }
    }

    /**
     * Receives the full list, not just the changed student, so a receiver has to filter by
     * isSelected to find the picked ones.
     */
    public interface OnItemSelected {
        void onItemSelected(ArrayList<Student> list);
    }
}
