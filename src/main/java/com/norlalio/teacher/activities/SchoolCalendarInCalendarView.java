/*
 * Shows the school calendar as a month grid with every event date marked, above a list of the
 * events in the displayed month. The events arrive as the raw server response string in the
 * "BUNDLE_SCHOOL_PLANNER" extra, and prepareData parses that string into schoolCalendarList.
 * setListOnChangeMonth filters the list into monthEvents for the current month at start, and again
 * whenever the grid's month changes. initAdapter then pushes the filtered list to the
 * RecyclerView.
 */
package com.norlalio.teacher.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.SchoolCalendarAdapter;
import com.norlalio.teacher.adapters.SchoolCalendarViewAdapter;
import com.norlalio.teacher.model.SchoolCalendar;
import com.norlalio.teacher.reponse_objects.SchoolCalendarResponse;
import com.norlalio.teacher.util.GlobalFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sun.bob.mcalendarview.MCalendarView;
import sun.bob.mcalendarview.MarkStyle;
import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;

public class SchoolCalendarInCalendarView extends AppBaseActivity {

    private RecyclerView recyclerView;
    /**
     * The same list instance is reused across month changes: it is cleared and refilled, and the
     * adapter is given this list.
     */
    ArrayList<SchoolCalendar> monthEvents;
    private SchoolCalendarViewAdapter mAdapter;
    private SimpleDateFormat dateformateMonth = new SimpleDateFormat("MMM-yyyy", Locale.getDefault());

    SchoolCalendarAdapter schoolCalendarAdapter;
    SchoolCalendar schoolCalendar;


    //calender views
    MCalendarView calendarView;
    @SuppressLint("ClickableViewAccessibility")
    SchoolCalendar schoolEvent;
    ArrayList<SchoolCalendar> schoolCalendarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_school_calendar_in_calendar_view);

        recyclerView = findViewById(R.id.recycler_view);

        setUpToolbar();

        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // calendarView must be found before prepareData runs, because prepareData registers the
        // month change listener on it.
        calendarView = findViewById(R.id.calendar);


        // Fills schoolCalendarList, which the marking loop below iterates.
        prepareData();

        ArrayList<DateData> markedDates = new ArrayList<>();
        for (SchoolCalendar event : schoolCalendarList) {

            //set the all event date marked
            Date dt = GlobalFunctions.formatToDate(event.getEventDate(), "yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(dt);

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Calendar.MONTH is zero-based while DateData takes a 1-based month, so an event in
            // March reads 2 here and is marked as month 3.
            DateData dd = new DateData(year, month + 1, day).setMarkStyle(new MarkStyle(MarkStyle.BACKGROUND, Color.RED));
            calendarView.markDate(dd);


            for (int i = 0; i < markedDates.size(); i++) {
                calendarView.markDate(markedDates.get(i).getYear(), markedDates.get(i).getMonth(), markedDates.get(i).getDay());
            }
        }
    }


    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_school_calendar));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar, with a back icon that finishes the screen;
     * onCreate uses setUpToolbar on the existing action bar instead.
     */
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_school_calendar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * reads the calendar passed in the intent and shows the current month's events
     */
    private void prepareData() {

        // This is the raw response JSON string, which Gson reads again into
        // SchoolCalendarResponse.
        String schoolPlanner = getIntent().getStringExtra("BUNDLE_SCHOOL_PLANNER");
        Gson gson = new Gson();
        SchoolCalendarResponse response = gson.fromJson(schoolPlanner, SchoolCalendarResponse.class);
        schoolCalendarList = response.getSchoolCalendar();

        // Passing 0, 0 selects the current month.
        setListOnChangeMonth(0, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // set month change listener
        calendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {

                setListOnChangeMonth(month, year);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Months are 1-based here. A zero month or year is replaced by the current date, so in March
     * month becomes 3. Each event's zero-based Calendar.MONTH is shifted by one before comparing,
     * and events matching both month and year are kept in list order.
     */
    private void setListOnChangeMonth(int month, int year) {

        if (monthEvents == null) {
            monthEvents = new ArrayList<>();
        }
        if (month == 0 || year == 0) {
            Calendar now = Calendar.getInstance();
            month = now.get(Calendar.MONTH) + 1;
            year = now.get(Calendar.YEAR);
        }
        monthEvents.clear();

        for (SchoolCalendar sp : schoolCalendarList) {
            Date dt = GlobalFunctions.formatToDate(sp.getEventDate(), "yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(dt);

            int eventYear = c.get(Calendar.YEAR);
            int eventMonth = c.get(Calendar.MONTH) + 1;

            if (month == eventMonth && year == eventYear) {
                monthEvents.add(sp);
            }
        }
        initAdapter();
    }

    /**
     * The adapter is created on the first call only; later calls hand it the refilled list and
     * redraw it.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new SchoolCalendarViewAdapter(monthEvents, getApplication());
            recyclerView.setAdapter(mAdapter);

        } else {
            mAdapter.initList(monthEvents);
            mAdapter.notifyDataSetChanged();
        }

    }

}
