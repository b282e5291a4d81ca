/*
 * Feeds a spinner of students, whose order is set once in the constructor by sorting the caller's
 * list. The closed spinner shows a plain full-name row from getDisplayView. The open dropdown
 * shows a richer row from getCustomView, with either a decoded photo or the name's first letter.
 * Both builders read dataList by position, and it is the same list handed to ArrayAdapter, so the
 * sort also governs what the base adapter counts and returns.
 */
package com.norlalio.teacher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.reponse_objects.TeacherList;
import com.norlalio.teacher.util.Base64Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StudentSpinnerAdapter extends ArrayAdapter<Student>{

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to Student when read, so it must hold only Student objects.
     */
    private ArrayList dataList;
    private Boolean flag;
    private TeacherList[] teacherList;
    private static final String TAG = StudentSpinnerAdapter.class.getSimpleName();

    public StudentSpinnerAdapter(Activity activity, int resource, ArrayList dataList) {
        super(activity, resource, dataList);
        this.activity = activity;
        this.dataList = dataList;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is sorted in place by first name, ignoring case, once, before any row
        // or selection is built, so the dropdown and the closed spinner share one order. For
        // example, "bob" and "Alice" become Alice, bob.
        Collections.sort(dataList, new Comparator<Student>() {
            public int compare(Student o1, Student o2) {
                return o1.getStudentFirstName().compareToIgnoreCase(o2.getStudentFirstName());
            }
        });
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The passed convertView is ignored, so every dropdown row is inflated anew on each call.
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the lighter name-only row rather than the photo row used in the
        // dropdown.
        return getDisplayView(position, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {

        Student student = (Student) dataList.get(position);
        View spinnerItem = inflater.inflate(R.layout.item_student_spinner, parent, false);
        TextView text = spinnerItem.findViewById(R.id.textViewName);

        TextView initialTxt = spinnerItem.findViewById(R.id.textViewStudentInitial);

        CircularImageView studentProfile = spinnerItem.findViewById(R.id.imageViewProfile);

        String nameTxt = student.getStudentFirstName()+" "+student.getStudentLastName();
        text.setText(nameTxt);
        // The initial comes from the joined name, so "alice smith" gives "A". An empty first name
        // gives " Smith", whose first character is a space, and never an out-of-range error.
        initialTxt.setText(nameTxt.substring(0, 1).toUpperCase());
        // A non-empty photo string is treated as Base64 image data and decoded into a bitmap. In
        // that case the initial letter is hidden.
        if(student.getPhoto() != null && !student.getPhoto().isEmpty()){
            initialTxt.setVisibility(View.GONE);
            studentProfile.setVisibility(View.VISIBLE);
            studentProfile.setImageBitmap(Base64Utils.base64ToBitmap(student.getPhoto()));
        }
        else {
            // INVISIBLE hides the image but keeps its space in the row, and resource id 0 sets no
            // drawable, so only the initial letter shows.
            studentProfile.setVisibility(View.INVISIBLE);
            studentProfile.setImageResource(0);
            initialTxt.setVisibility(View.VISIBLE);
        }

        return spinnerItem;
    }

    public View getDisplayView(int position, ViewGroup parent) {

        Student student = (Student) dataList.get(position);

        // The closed spinner's row carries only the full name, with no initial or photo.
        View displayItem = inflater.inflate(R.layout.item_spinner, parent, false);

        TextView text = displayItem.findViewById(R.id.textView);
        String nameTxt = student.getStudentFirstName()+" "+student.getStudentLastName();
        text.setText(nameTxt);

        return displayItem;
    }

}
