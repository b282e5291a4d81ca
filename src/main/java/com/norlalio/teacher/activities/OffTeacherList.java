/*
 * Lists EmptyTeacher entries that arrive in the intent extras under "BUNDLE_OFF_TEACHET_LIST".
 * onCreate reads that list, then initActivity puts the first entry's text in the title and binds
 * the whole list to a vertical RecyclerView through OffTeacherAdapter.
 */
package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.OffTeacherAdapter;
import com.norlalio.teacher.model.EmptyTeacher;

import java.util.ArrayList;

public class OffTeacherList extends AppBaseActivity {

    RecyclerView teacherList;
    TextView tvTitle;
    ArrayList<EmptyTeacher> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_teacher_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.unalocated_teacher);
        Bundle offTeacherData = getIntent().getExtras();
        // When the extras are absent or hold another type, the exception is printed and list stays
        // null.
        try {
            list= (ArrayList<EmptyTeacher>) offTeacherData.getSerializable("BUNDLE_OFF_TEACHET_LIST");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Must come after the list is read, because initActivity uses it for both the title and
        // the adapter.
        initActivity();
    }


    private void initActivity()
    {
        teacherList =findViewById(R.id.teacherList);
        tvTitle = findViewById(R.id.tvTitle);
        // Needs at least one entry; the title is whatever the first element's toString returns.
        tvTitle.setText(list.get(0).toString());
        OffTeacherAdapter offTeacherAdapter=new OffTeacherAdapter(list,OffTeacherList.this);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring.
        teacherList.setHasFixedSize(true);
        teacherList.setLayoutManager(new LinearLayoutManager(this));
        teacherList.setAdapter(offTeacherAdapter);
    }
}
