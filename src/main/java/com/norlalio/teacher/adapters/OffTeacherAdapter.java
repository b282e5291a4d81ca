/*
 * Lists free teachers in a RecyclerView, one row per EmptyTeacher in list order, showing the
 * teacher's full name and a line joining the day with the start and end times.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.EmptyTeacher;

import java.util.ArrayList;

/**
 * The teachers free in one period: name, then day and period.
 */
public class OffTeacherAdapter extends RecyclerView.Adapter<OffTeacherAdapter.MyViewHolder> {

    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private ArrayList<EmptyTeacher> list;

    /**
     * The context is not kept; rows are inflated with the parent's context.
     */
    public OffTeacherAdapter(ArrayList<EmptyTeacher> list, Context context) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_off_teacher, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int index) {
        EmptyTeacher teacher = list.get(index);
        holder.tvTeacherName.setText(teacher.getTeacherFullName());
        // Joined as day, then start - end; for example, Monday with 09:00 and 09:45 gives "Monday,
        // 09:00 - 09:45".
        holder.tvPeriod.setText(teacher.getDayOfWeek() + ", " + teacher.getPeriodFromTime() + " - " + teacher.getPeriodToTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeacherName, tvPeriod;

        public MyViewHolder(View view) {
            super(view);
            tvTeacherName = view.findViewById(R.id.tvTeacherName);
            tvPeriod = view.findViewById(R.id.tvPeriod);
        }
    }
}
