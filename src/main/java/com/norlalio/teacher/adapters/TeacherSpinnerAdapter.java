/*
 * Feeds a spinner of teachers, reading each TeacherList entry by position from the list also
 * handed to ArrayAdapter. The closed spinner shows a plain full-name row from getDisplayView. The
 * dropdown reuses the student spinner row layout and always shows the name's first letter. Unlike
 * the student spinner, the entries keep the order in which the caller supplied them.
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
import com.norlalio.teacher.reponse_objects.TeacherList;

import java.util.ArrayList;

public class TeacherSpinnerAdapter extends ArrayAdapter<TeacherList>{

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList dataList;
    private Boolean flag;

    public TeacherSpinnerAdapter(Activity activity, int resource, ArrayList dataList) {
        super(activity, resource, dataList);

        /********** Take passed values **********/
        this.dataList = dataList;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // This funtion called for each row ( Called data.size() times )
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDisplayView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {

        // Raw list cast per element, so it must hold only TeacherList objects.
        TeacherList teacherList =  (TeacherList) dataList.get(position);

        // Borrows the student spinner row, so the same view ids must exist in that layout.
        View spinnerItem = inflater.inflate(R.layout.item_student_spinner, parent, false);
        TextView textViewName = spinnerItem.findViewById(R.id.textViewName);
        TextView initialTxt = spinnerItem.findViewById(R.id.textViewStudentInitial);

        CircularImageView imageViewProfile = spinnerItem.findViewById(R.id.imageViewProfile);

        String nameTxt = teacherList.getFirstName()+" "+teacherList.getLastName();
        textViewName.setText(nameTxt);
        // The initial comes from the joined name, so "john doe" gives "J". An empty first name
        // gives a space, never an out-of-range error.
        initialTxt.setText(nameTxt.substring(0, 1).toUpperCase());

        // The initial is always shown, since teachers here get no photo.
        initialTxt.setVisibility(View.VISIBLE);

        return spinnerItem;
    }

    private View getDisplayView(int position, ViewGroup parent) {

        TeacherList teacherList =  (TeacherList) dataList.get(position);

        // The closed spinner's row carries only the full name, with no initial.
        View displayItem = inflater.inflate(R.layout.item_spinner, parent, false);

        TextView text = displayItem.findViewById(R.id.textView);
        String nameTxt = teacherList.getFirstName()+" "+teacherList.getLastName();
        text.setText(nameTxt);

        return displayItem;
    }

}
