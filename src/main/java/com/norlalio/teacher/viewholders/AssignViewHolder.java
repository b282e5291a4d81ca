/*
 * Binds one Assignment to a list row. The constructor looks up the row's views once. bindData
 * tints the row when the assignment's given date falls on a later day than now, fills the text
 * views, and sets a row click that opens AssignmentDetailsActivity with the assignment and a
 * boolean flag as extras. Every path through bindData sets the background, so a recycled row never
 * keeps an earlier item's tint.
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
import com.norlalio.teacher.activities.AssignmentDetailsActivity;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.util.DateUtils;

import java.util.Date;

public class AssignViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewTitle;
    private TextView textViewSubject;
    private TextView textViewNotiDate;
    private TextView textViewDueDate;
    private TextView textViewContain;
    private LinearLayout layoutRoot;
    /**
     * Neither field is reassigned in the shown code, so every click passes false and 0 to
     * startDetailActivity.
     */
    private long idToOperate = 0;
    private boolean isEventInCal = false;

    public AssignViewHolder(View itemView) {
        super(itemView);
        this.layoutRoot = itemView.findViewById(R.id.rootLayout);
        this.textViewTitle = itemView.findViewById(R.id.title_tv);
        this.textViewSubject = itemView.findViewById(R.id.subject_tv);
        this.textViewNotiDate = itemView.findViewById(R.id.date_tv);
        this.textViewDueDate = itemView.findViewById(R.id.due_date_tv);
        this.textViewContain = itemView.findViewById(R.id.message_tv);
    }

    public void bindData(final Assignment dto, final Context context) {
        String associateDate = dto.getAssignmentGivenDate();
        // A null or empty given date skips parsing and falls to the white branch, so no DateUtils
        // call is made for it.
        if (associateDate != null && !associateDate.isEmpty()) {
            Date eventDate = DateUtils.getAssignmentDate(associateDate);
            Date dateTime = new Date();
            // DateUtils.isAfterDay on the parsed date and the current time picks the future_event
            // color when true and white otherwise.
            boolean isFuture = DateUtils.isAfterDay(eventDate, dateTime);
            if (isFuture) {
                this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.future_event));
            } else {
                this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            }
        } else {
            this.layoutRoot.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }

        this.textViewTitle.setText(dto.getAssignmentTitle());
        // The label is joined by plain string concatenation, so a subject of "Math" shows as
        // "Subject :Math" with no space after the colon.
        this.textViewSubject.setText("Subject :" + dto.getSubject());
        this.textViewNotiDate.setText(DateUtils.getDisplayDate(dto.getReceivedDate()));
        this.textViewDueDate.setText("Submission Date :" + DateUtils.getAssignmentDueDate(dto.getLastDate()));
        this.textViewContain.setText(dto.getMessageContent());
        // The listener captures the final dto and context of this bind, and each later bind
        // replaces it, so a click always opens the item last bound.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailActivity(dto, isEventInCal, idToOperate, context);
            }
        });
    }

    //Start Assignment Details Screen
    private void startDetailActivity(Assignment assignment, boolean isEventInCal, long idToOperate, Context context) {

        Intent intent = new Intent(context, AssignmentDetailsActivity.class);
        // putExtra only accepts a Serializable or Parcelable object here, so Assignment has to
        // stay one of these for this call to compile.
        intent.putExtra("extra_intent_assignment", assignment);
        intent.putExtra("extra_intent_assign_flag", isEventInCal);
        context.startActivity(intent);
    }
}
