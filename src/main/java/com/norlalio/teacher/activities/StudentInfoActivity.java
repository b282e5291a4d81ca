package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.BusDetails;
import com.norlalio.teacher.model.Parents;
import com.norlalio.teacher.model.StudentDetails;

/* Shows the details of one student (extra "studentDetails", put by StudentInformationAdapter) */
public class StudentInfoActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_student_info);
        StudentDetails details = (StudentDetails) getIntent().getSerializableExtra("studentDetails");
        if (details != null) {
            setupViews(details);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void setupViews(StudentDetails d) {
        ((TextView) findViewById(R.id.textViewStudentName)).setText(join(" ", d.getStudentFirstName(), d.getStudentMiddleName(), d.getStudentLastName()));
        ((TextView) findViewById(R.id.textViewClass)).setText(d.getStudentClass() == null ? "" : d.getStudentClass().getClassName());
        ((TextView) findViewById(R.id.textViewContact)).setText(join("\n", d.getRegisteredMobile(), d.getPhoneNo(), d.getStudentEmailID(), d.getEmergencyDetails()));
        ((TextView) findViewById(R.id.textViewAddress)).setText(join("\n", d.getAddress1(), d.getAddress2(), d.getArea(),
                join(" ", d.getCity(), d.getPostalCode()), join(", ", d.getState(), d.getCountry())));
        Parents p = d.getParents();
        if (p != null) {
            ((TextView) findViewById(R.id.textViewParents)).setText(join("\n", d.getGuardian(), p.getFatherMobile(), p.getFatherEmailId(),
                    p.getMothersName(), p.getMotherMobile(), p.getMotherEmailId()));
        }
        BusDetails b = d.getBusDetails();
        if (b != null) {
            ((TextView) findViewById(R.id.textViewBus)).setText(join("\n", b.getBusNo(), b.getPickupLocation(), b.getDropLocation()));
        }
    }

    /* the non-empty values joined with the separator */
    private static String join(String separator, String... values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                if (sb.length() > 0) sb.append(separator);
                sb.append(v.trim());
            }
        }
        return sb.toString();
    }
}
