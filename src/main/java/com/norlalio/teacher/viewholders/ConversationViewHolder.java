/*
 * Renders one Conversation as a list row, choosing among several layouts from the sender's role
 * and the read and reply flags, then makes the whole row open ConversationDetailsActivity. A
 * message from a student puts the student's text in the reply block and shows the teacher's reply
 * block only once it is read and replied to. A message from a teacher shows the teacher's text,
 * plus the student's answer when one exists, or otherwise the recipient's picture and name.
 * initiatedBy carries the chosen branch to the click handler.
 */
package com.norlalio.teacher.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.activities.ConversationDetailsActivity;
import com.norlalio.teacher.model.Conversation;

public class ConversationViewHolder extends RecyclerView.ViewHolder {
    private CircularImageView profilePickStudent;
    private TextView textViewStudentName;
    private TextView textViewStudentMessage;
    private TextView textViewStudentNameTO;
    private TextView textViewTeacherMsg;
    private TextView textViewTimeMsg;
    private TextView textViewTimeReply;
    private TextView textViewTitleTeacher;
    private TextView textViewTitleStudent;
    private TextView separatorLine;
    private LinearLayout replyLayout;
    private LinearLayout messageLayout;
    private LinearLayout newLayout;
    private LinearLayout rootLayout;
    /**
     * Set to "Student" or "Teacher" on every bind; the click listener reads this field when the
     * click happens, so it sees the value from the last bind.
     */
    private String initiatedBy;


    private CircularImageView circularImageViewTOStudent;


    public ConversationViewHolder(View itemView) {
        super(itemView);
        this.replyLayout = itemView.findViewById(R.id.title_date_layout_reply);
        this.messageLayout = itemView.findViewById(R.id.layoutConversationMsg);
        this.profilePickStudent = itemView.findViewById(R.id.student_pick);
        this.circularImageViewTOStudent = itemView.findViewById(R.id.student_pick_to);
        this.textViewStudentName = itemView.findViewById(R.id.student_name_tv);
        this.textViewStudentMessage = itemView.findViewById(R.id.student_msg_tv);
        this.textViewTimeReply = itemView.findViewById(R.id.time_reply);
        this.textViewTimeMsg = itemView.findViewById(R.id.time_msg);
        this.textViewTeacherMsg = itemView.findViewById(R.id.teacher_msg_tv);
        this.textViewStudentNameTO = itemView.findViewById(R.id.student_name_tv_to);
        this.newLayout = itemView.findViewById(R.id.new_layout);
        this.rootLayout = itemView.findViewById(R.id.rootLayout);
        this.textViewTitleTeacher = itemView.findViewById(R.id.title_msg);
        this.textViewTitleStudent = itemView.findViewById(R.id.title_reply);
        this.separatorLine = itemView.findViewById(R.id.textView_line);
    }

    public void bindData(final Conversation conversationDto, final Context context) {
        // The role is compared ignoring case, so "student" also takes this branch; any other role
        // is handled as a message the teacher sent.
        if (conversationDto.getFrom().getRole().equalsIgnoreCase("Student")) { //this means that msg is received from student

            replyLayout.setVisibility(View.VISIBLE);
            circularImageViewTOStudent.setVisibility(View.GONE);
            textViewStudentNameTO.setVisibility(View.GONE);
            this.textViewStudentName.setText(conversationDto.getFrom().getName());
            initiatedBy = "Student";
            // White is the starting separator color on this path; only the read branch below
            // changes it to gray.
            separatorLine.setBackgroundColor(Color.WHITE);
            textViewTitleStudent.setText(context.getString(R.string.title_received_msg));
            // An unread student message shows newLayout, hides the separator and the teacher
            // block, and tints the row blue_lighter_c. Only "NO" in any case counts as unread.
            if (conversationDto.getReadByReceiver().equalsIgnoreCase("NO")) {

                newLayout.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                messageLayout.setVisibility(View.GONE);
            } else {
                newLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                separatorLine.setBackgroundColor(Color.GRAY);
                // On a read message the teacher's reply block is shown only when RepliedByReceiver
                // equals "YES" ignoring case. Any other value hides both the block and the
                // separator.
                if (conversationDto.getRepliedByReceiver().equalsIgnoreCase("YES")) {
                    textViewTitleTeacher.setText(context.getString(R.string.title_reply));
                    messageLayout.setVisibility(View.VISIBLE);
                    separatorLine.setVisibility(View.VISIBLE);
                    textViewTeacherMsg.setText(conversationDto.getReceiverReply());
                    textViewTimeMsg.setText(conversationDto.getReplyDate());
                } else {
                    messageLayout.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.GONE);
                }
            }

            // The student's text and send time are set on every student path, whatever the read
            // state.
            textViewStudentMessage.setText(conversationDto.getConversationText());
            textViewTimeReply.setText(conversationDto.getCreatedOn());
        } else { //this means that msg is sent by teacher

            initiatedBy = "Teacher";

            // The teacher's own message block is always visible on this path.
            messageLayout.setVisibility(View.VISIBLE);
            // For teacher messages the reply flag picks the layout. With a reply, the student's
            // answer fills the reply block under the recipient's name. Without one, the reply
            // block is hidden and the recipient's picture and name are shown instead.
            if (conversationDto.getRepliedByReceiver().equalsIgnoreCase("YES")) {
                circularImageViewTOStudent.setVisibility(View.GONE);
                textViewStudentNameTO.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
                textViewStudentName.setText(conversationDto.getTo().getName());
                this.textViewStudentMessage.setText(conversationDto.getReceiverReply());
                textViewTeacherMsg.setText(conversationDto.getConversationText());
                // The reply time goes in textViewTimeReply, and the original send time goes in
                // textViewTimeMsg further down.
                textViewTimeReply.setText(conversationDto.getReplyDate());
                textViewTitleTeacher.setText(context.getString(R.string.title_sent_msg));
                textViewTitleStudent.setText(context.getString(R.string.title_reply));
                // ReadReply "YES" gives a white row, a gray separator and no newLayout. Any other
                // value shows newLayout and tints the row blue_lighter_c, with a white separator.
                if (conversationDto.getReadReply().equalsIgnoreCase("YES")) {
                    newLayout.setVisibility(View.GONE);
                    separatorLine.setBackgroundColor(Color.GRAY);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                } else {
                    newLayout.setVisibility(View.VISIBLE);
                    separatorLine.setBackgroundColor(Color.WHITE);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                }
                textViewTimeMsg.setText(conversationDto.getCreatedOn());

            } else {
                circularImageViewTOStudent.setVisibility(View.VISIBLE);
                textViewStudentNameTO.setVisibility(View.VISIBLE);
                // Only this branch shows the recipient's name in the separate "to" view.
                textViewStudentNameTO.setText(conversationDto.getTo().getName());
                newLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);
                textViewTitleTeacher.setText(context.getString(R.string.title_sent_msg));
                textViewTeacherMsg.setText(conversationDto.getConversationText());
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                textViewTimeMsg.setText(conversationDto.getCreatedOn());
            }
        }

        // The listener captures conversationDto and context as final, but it reads initiatedBy
        // from the field at click time.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(conversationDto, initiatedBy, context);
            }
        });
    }

    private void startDetailActivity(final Conversation conversation, String initiatedBy, Context context) {

        Intent intent = new Intent(context, ConversationDetailsActivity.class);
        intent.putExtra("conversation_extra_flag", conversation);
        // The branch label is sent under the key "image_extra_con" as a String extra, next to the
        // conversation object.
        intent.putExtra("image_extra_con", initiatedBy);
        ((AppBaseActivity) context).startActivityForResult(intent, 1011);
    }
}
