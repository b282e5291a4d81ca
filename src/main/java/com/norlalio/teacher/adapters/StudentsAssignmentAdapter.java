/*
 * Lists students' assignment progress for one notification. Each row shows the name, the student's
 * completion status and the teacher's, plus a button to mark both complete. The button writes
 * "true" to both status fields on the in-memory StudentBean. It then passes the context, the
 * notification id and that student to AssignmentDetailsViewModel.updateAssignmentStatus. The row
 * on screen keeps its old look until the adapter binds it again, and setAdapterValue swaps the
 * list without telling the RecyclerView.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.view_model.AssignmentDetailsViewModel;
import com.norlalio.teacher.model.AssignmentStatus;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.List;

public class StudentsAssignmentAdapter extends RecyclerView.Adapter<StudentsAssignmentAdapter.ViewHolder> {

    private static final String TAG = StudentsAssignmentAdapter.class.getSimpleName();
    private Context context;
    private List<AssignmentStatus.StudentBean> list;
    private AssignmentDetailsViewModel mViewModel;
    /**
     * Fixed at construction and sent with every status update, since setAdapterValue does not
     * change it.
     */
    private String mNotificationId;

    public StudentsAssignmentAdapter(Context context,  List<AssignmentStatus.StudentBean> list, AssignmentDetailsViewModel viewModel, String notificationId) {
        this.context = context;
        this.list = list;
        this.mViewModel = viewModel;
        this.mNotificationId = notificationId;
    }

    /**
     * Replaces only the context and list; the view model and notification id stay as built.
     */
    public void setAdapterValue(Context context, List<AssignmentStatus.StudentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStudentName, tvStudentStatus, tvTeacherStatus;
        private Button btTeacherStatus;
        private LinearLayout llTeacherStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvStudentStatus = itemView.findViewById(R.id.tvStudentStatus);
            tvTeacherStatus = itemView.findViewById(R.id.tvTeacherStatus);
            btTeacherStatus = itemView.findViewById(R.id.btTeacherStatus);
            llTeacherStatus = itemView.findViewById(R.id.llTeacherStatus);

            // Holders are never reused, so each row's button listener stays with the student it
            // was bound to.
            setIsRecyclable(false);
        }

        private void bindData(final AssignmentStatus.StudentBean student, final int position) {


            String strFName = student.getStudentFirstName().trim();
            String strLName = student.getStudentLastName().trim();

            // Only the last name is capitalized ("sMITH" becomes "Smith"). The first name is shown
            // as trimmed. A last name that is empty after trimming stays empty.
            strLName = GlobalFunctions.capitalize(strLName);
            tvStudentName.setText(strFName + " " + strLName);

            // Only the text "false", in any case, counts as incomplete. "FALSE" shows red
            // incomplete, while "true" or an empty string shows green complete.
            if (student.getStatus().getStudentStatus().equalsIgnoreCase("false")) {
                tvStudentStatus.setText(context.getString(R.string.status_incomplete));
                tvStudentStatus.setTextColor(Color.RED);
            } else {
                tvStudentStatus.setText(context.getString(R.string.status_complete));
                tvStudentStatus.setTextColor(Color.GREEN);
            }

            // An incomplete teacher status shows the mark button and hides llTeacherStatus; a
            // complete one does the reverse.
            if (student.getStatus().getTeacherStatus().equalsIgnoreCase("false")) {
                tvTeacherStatus.setText(context.getString(R.string.status_incomplete));
                tvTeacherStatus.setTextColor(Color.RED);
                btTeacherStatus.setVisibility(View.VISIBLE);
                llTeacherStatus.setVisibility(View.GONE);
            } else {
                tvTeacherStatus.setText(context.getString(R.string.status_complete));
                tvTeacherStatus.setTextColor(Color.GREEN);
                btTeacherStatus.setVisibility(View.GONE);
                llTeacherStatus.setVisibility(View.VISIBLE);
            }

            // The listener is set on every row, but the button is visible only where the teacher
            // status is "false".
            btTeacherStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both statuses are set, so one tap records the student's part as complete
                    // too.
                    student.getStatus().setStudentStatus("true");
                    student.getStatus().setTeacherStatus("true");
                   mViewModel.updateAssignmentStatus(context, mNotificationId,student);
                }
            });
        }
    }
}
