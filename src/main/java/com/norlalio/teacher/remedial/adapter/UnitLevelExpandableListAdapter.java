/*
 * Backs an expandable list with chapters as groups and their topics as children, the two lists
 * paired by index. Each topic row shows its planned dates and two tappable actual dates. A tap
 * opens a date picker set to the current value or today. The chosen date is put into a JSON body
 * with the stored user token and the topic's PlannerID, and the body is handed to the view model.
 * The adapter does not change its rows after a pick; new data comes in only through updateList.
 */
package com.norlalio.teacher.remedial.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.remedial.ui.unitlevelsyllabus.UnitLevelSyllabusViewModel;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A unit's chapters as groups and each chapter's topics as children (the list at the same index in topics). A
 * topic shows its planned dates; tapping its actual start or end picks a date that is sent to the server through
 * the view model's updateSyllabusPlanner (keys userToken, PlannerID and ActualStartTime or ActualEndTime,
 * yyyy-MM-dd).
 */
public class UnitLevelExpandableListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = UnitLevelExpandableListAdapter.class.getSimpleName();
    private final Context context;
    private final UnitLevelSyllabusViewModel viewModel;
    private List<SyllabusDB> chapters;
    /**
     * topics.get(i) must hold the topics of chapters.get(i), and the list must be at least as long
     * as chapters, or getChildrenCount throws for the chapters past its end.
     */
    private List<List<SyllabusDB>> topics;

    public UnitLevelExpandableListAdapter(Context context, List<SyllabusDB> chapters, List<List<SyllabusDB>> topics,
                                          UnitLevelSyllabusViewModel viewModel) {
        this.context = context;
        this.chapters = chapters;
        this.topics = topics;
        this.viewModel = viewModel;
    }

    /** Swaps both lists; the caller calls notifyDataSetChanged. */
    public void updateList(List<SyllabusDB> chapters, List<List<SyllabusDB>> topics) {
        // Both references are replaced together so the index pairing between chapters and topics
        // holds; the lists are kept as given, not copied.
        this.chapters = chapters;
        this.topics = topics;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return topics.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return topics.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false: the same id can name a
        // different chapter after updateList.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first topic of every chapter is 0, so a child
        // id identifies a topic only together with its group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled: a passed convertView is reused and only its text is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_syllabus_chapter, parent, false);
        }
        SyllabusDB chapter = chapters.get(groupPosition);
        // A chapter with number 3 shows as "3. " followed by the chapter name; a null or empty
        // number shows the bare chapter name.
        String number = chapter.getChapterNumber();
        ((TextView) convertView.findViewById(R.id.tvChapter)).setText(
                number == null || number.isEmpty() ? chapter.getChapter() : number + ". " + chapter.getChapter());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Topic rows are recycled too, so every text and both click listeners are set again on
        // each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_syllabus_topic, parent, false);
        }
        final SyllabusDB topic = (SyllabusDB) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvTopic)).setText(topic.getTopic());
        ((TextView) convertView.findViewById(R.id.tvPlanned)).setText(
                context.getString(R.string.syllabus_planned_dates, topic.getPlanStartTime(), topic.getPlanEndTime()));
        // Each actual date is bound with its own JSON key, so a start pick sends ActualStartTime
        // and an end pick sends ActualEndTime.
        bindActual((TextView) convertView.findViewById(R.id.tvActualStart), topic, "ActualStartTime",
                topic.getActualStartTime(), R.string.syllabus_actual_start, R.string.syllabus_set_actual_start);
        bindActual((TextView) convertView.findViewById(R.id.tvActualEnd), topic, "ActualEndTime",
                topic.getActualEndTime(), R.string.syllabus_actual_end, R.string.syllabus_set_actual_end);
        return convertView;
    }

    private void bindActual(TextView view, final SyllabusDB topic, final String key, final String value, int label, int hint) {
        // An empty string counts as unset, like null, and the row then shows the hint text instead
        // of the label with the date.
        final boolean set = value != null && !value.isEmpty();
        view.setText(set ? context.getString(label, value) : context.getString(hint));
        // A new listener is set on every bind, replacing the one a recycled row carried from an
        // earlier topic.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar shown = Calendar.getInstance();
                // The stored value is parsed as yyyy-MM-dd; when it is unset or the parse yields
                // null, the picker opens on today.
                Date current = set ? GlobalFunctions.formatToDate(value, "yyyy-MM-dd") : null;
                if (current != null) {
                    shown.setTime(current);
                }
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months run 0 to 11, so month + 1 is written: month 0 and day
                        // 7 become -01-07, each part zero-padded, and Locale.ENGLISH keeps the
                        // digits ASCII.
                        updatePlanner(topic, key, String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void updatePlanner(SyllabusDB topic, String key, String date) {
        try {
            JSONObject body = new JSONObject();
            // The token is read from shared preferences at send time, so each pick uses whatever
            // token is stored at that moment.
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            body.put("PlannerID", topic.getPlannerID());
            body.put(key, date);
            // Sending the request and handling its reply are left to the view model; this adapter
            // only builds the body.
            viewModel.updateSyllabusPlanner(context, body);
        } catch (JSONException e) {
            // A failure to build the body is only logged, and nothing is sent.
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list can deliver child clicks; the date edits come
        // from the TextView listeners.
        return true;
    }
}
