package com.norlalio.teacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AttendanceDetailsActivity;
import com.norlalio.teacher.model.Attendance;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's attendance for a month: one row per student with the month's percentage; a tap opens the student's
 * daily attendance (AttendanceDetailsActivity, extra "attendance"). An empty list shows the item_no_records row.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private Context context;
    private List<Attendance> dataList;

    public AttendanceAdapter(Context context, List<Attendance> dataList) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<Attendance>() : dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_records, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            ((ViewHolder) holder).bindData(dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.isEmpty() ? VIEW_TYPE_EMPTY : VIEW_TYPE_DATA;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewStudentName;
        private TextView textViewPercentage;

        public ViewHolder(View view) {
            super(view);
            textViewStudentName = view.findViewById(R.id.textViewStudentName);
            textViewPercentage = view.findViewById(R.id.textViewPercentage);
        }

        private void bindData(final Attendance attendance) {
            textViewStudentName.setText(attendance.getStudentName());
            textViewPercentage.setText(attendance.getAttendancePercentage() + "%");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AttendanceDetailsActivity.class);
                    intent.putExtra("attendance", attendance);
                    context.startActivity(intent);
                }
            });
        }
    }
}
