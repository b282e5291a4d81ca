/*
 * Shows one row per Days entry with its date and a present or absent label, or a single "no
 * records" row when the list is empty. getItemCount and getItemViewType both test for an empty
 * list, so onCreateViewHolder and onBindViewHolder pick the placeholder or the data holder
 * consistently.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.Days;
import com.norlalio.teacher.util.DateUtils;

import java.util.List;

public class DailyAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DailyAttendanceAdapter.class.getSimpleName();

    private List<Days> dataList;
    private Context context;

    /**
     * The two values let onCreateViewHolder choose between the attendance layout and the
     * placeholder layout.
     */
    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    public DailyAttendanceAdapter(Context context, List<Days> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_daily_attendance, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_records, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder row has nothing to bind, and binding it would call dataList.get(0) on an
        // empty list.
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            ((ViewHolder) holder).bindData(dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {

        // An empty list still reports one item so the placeholder row appears; three entries give
        // a count of three.
        if (dataList.size() == 0)
            return 1;
        else
            return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends on the list being empty rather than on position, so every row of a
        // non-empty list is a data row.
        if (dataList.size() == 0)
            return VIEW_TYPE_EMPTY;
        else
            return VIEW_TYPE_DATA;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewDate;
        private TextView textViewAttendance;

        public ViewHolder(View view) {
            super(view);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewAttendance = view.findViewById(R.id.textViewAttendance);
        }

        private void bindData(Days days) {

            textViewDate.setText(DateUtils.getDateFormatterForAttendance(days.getDate()));

            // Only "P" in any letter case counts as present; every other status value is shown as
            // absent in the absent color.
            if (days.getAttendanceStatus().equalsIgnoreCase("P")) {
                textViewAttendance.setText(context.getString(R.string.present));
                textViewAttendance.setTextColor(ContextCompat.getColor(context, R.color.colorPresent));
            } else {
                textViewAttendance.setText(context.getString(R.string.absent));
                textViewAttendance.setTextColor(ContextCompat.getColor(context, R.color.colorAbsent));
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
