/*
 * Binds one Notification to a list row. The constructor caches the row's views. bindData tints the
 * row when the notification date is a later day than now, fills the title, text and received date,
 * and shows the event start date only when one is present. Both the row and its read-more view
 * open NotificationDetailsActivity with the notification as an extra. Every branch sets both the
 * background and the event-date visibility, so recycled rows keep nothing from earlier items.
 */
package com.norlalio.teacher.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NotificationDetailsActivity;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.util.DateUtils;

import java.util.Date;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewTitle;
    private TextView textViewReceiveDate;
    private TextView textViewEventScheduleDate;
    private TextView textViewText;
    private TextView textViewReadMore;
    private LinearLayout layoutRoot;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        this.layoutRoot = itemView.findViewById(R.id.rootLayout);
        this.textViewTitle = itemView.findViewById(R.id.note_title_tv);
        this.textViewReadMore = itemView.findViewById(R.id.read_more_tv);
        this.textViewText = itemView.findViewById(R.id.note_contain_tv);
        this.textViewEventScheduleDate = itemView.findViewById(R.id.note_event_date_tv);
        this.textViewReceiveDate = itemView.findViewById(R.id.note_time_tv);
    }

    public void bindData(final Notification dto, final Context context) {

        String associateDate = dto.getNotificationDate();
        // A null or empty notification date skips parsing and leaves the row white.
        if (associateDate != null && !associateDate.isEmpty()) {
            Date eventDate = DateUtils.getNotificationDate(associateDate);
            Date dateTime = new Date();
            // The result of DateUtils.isAfterDay on the parsed date and the current time selects
            // the future_event color when true and white otherwise.
            boolean isFuture = DateUtils.isAfterDay(eventDate, dateTime);
            if (isFuture) {
                this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.future_event));
            } else {
                this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            }
        } else {
            this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
        this.textViewTitle.setText(dto.getNotificationTitle());
        this.textViewText.setText(dto.getNotificationText());
        // A null or empty event start date hides the view with GONE, so it takes no space.
        // Otherwise the raw string is shown without any formatting.
        if (dto.getEventFromDate() != null && !dto.getEventFromDate().isEmpty()) {
            this.textViewEventScheduleDate.setVisibility(View.VISIBLE);
            this.textViewEventScheduleDate.setText(dto.getEventFromDate());
        } else {
            this.textViewEventScheduleDate.setVisibility(View.GONE);
        }
        // The received date is formatted through DateUtils.getDisplayDate, unlike the event date
        // above.
        this.textViewReceiveDate.setText(DateUtils.getDisplayDate(dto.getReceivedDate()));
        // The read-more text and the whole row start the same details screen, and each listener
        // captures the dto of this bind.
        textViewReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(dto, context);
            }
        });
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(dto, context);
            }
        });
    }

    //Start Details Screen
    private void startDetailActivity(final Notification dto, Context context) {

        Intent intent = new Intent(context, NotificationDetailsActivity.class);
        intent.putExtra("extra_notification", dto);
        // The screen is started with plain startActivity, so no result comes back to the caller.
        context.startActivity(intent);
    }
}
