package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.SchoolCalendar;

import java.util.ArrayList;

/**
 * The events of the month shown in the calendar view: date, day of the week and event name.
 */
public class SchoolCalendarViewAdapter extends RecyclerView.Adapter<SchoolCalendarViewAdapter.EventHolder> {

    private ArrayList<SchoolCalendar> events;

    public SchoolCalendarViewAdapter(ArrayList<SchoolCalendar> events, Context context) {
        this.events = events;
    }

    /** Swaps the list; the caller calls notifyDataSetChanged. */
    public void initList(ArrayList<SchoolCalendar> events) {
        this.events = events;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the context given is the Application: inflate with the activity's
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_event, parent, false));
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        bind(holder.itemView, events.get(position));
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    /** Fills an item_calendar_event row (also the list screen's child row). */
    static void bind(View row, SchoolCalendar event) {
        ((TextView) row.findViewById(R.id.tvEventDate)).setText(event.getEventDate());
        ((TextView) row.findViewById(R.id.tvDayOfWeek)).setText(event.getDayOfWeek());
        ((TextView) row.findViewById(R.id.tvEventName)).setText(event.getEventName());
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        EventHolder(View itemView) {
            super(itemView);
        }
    }
}
