/*
 * Binds a list of Conversation objects to rows of item_conversation for the logged-in user, whose
 * ID is read once from the shared preference "user_ID" when the adapter is built. For each row,
 * bindData compares that ID with the sender and recipient IDs and the reply flag. It shows the
 * user's own text in messageLayout and the other party's text in replyLayout, then picks read or
 * unread colors from the read flags. Tapping a row maps the sender's first role to a label and
 * opens ConversationDetailsActivity for a result.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.activities.ConversationDetailsActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    private static final String TAG = ConversationAdapter.class.getSimpleName();
    /**
     * Read both when binding and when a row is tapped; a tap looks up the item again by the
     * position captured at bind time.
     */
    private List<Conversation> list;
    private Context context;
    /**
     * Fixed at construction, so a later change to the stored preference does not reach this
     * adapter.
     */
    private String userId;
    /**
     * Kept in a field across taps, so a sender role matching none of the known labels reuses the
     * label from an earlier tap, or null before any tap.
     */
    private String initiatedBy;

    public ConversationAdapter(Context context, List<Conversation> list) {
        this.context = context;
        this.list = list;
        // Every direction check below compares this value with IDs case-insensitively.
        userId = MyApplication.getInstance().getFromSharedPreference("user_ID");
    }

    @Override
    public ConversationAdapter.ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConversationAdapter.ConversationViewHolder holder, final int position) {
        holder.bindData(list.get(position));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched again at tap time rather than captured from bindData, so the listener
                // reads whatever the list holds at that index when clicked.
                Conversation conversation = list.get(position);

                // Role may be a comma-separated list; only the first entry decides the label, so
                // "Student,Parent" counts as Student.
                String from_roles[] = conversation.getFrom().getRole().split(",");

                // Matching is case-insensitive; ClassTeacher and SubjectTeacher both fold into the
                // single label "Teacher".
                if (isInitiateByStudent(from_roles[0])) {

                    initiatedBy = "Student";
                } else if (from_roles[0].equalsIgnoreCase("Principal")) {
                    initiatedBy = "Principal";
                } else if (from_roles[0].equalsIgnoreCase("Teacher") ||
                        from_roles[0].equalsIgnoreCase("ClassTeacher") ||
                        from_roles[0].equalsIgnoreCase("SubjectTeacher")) {
                    initiatedBy = "Teacher";
                }

                // The label travels to the detail screen as the "image_extra_con" extra.
                startDetailActivity(conversation, initiatedBy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    private boolean isInitiateByUser(String initiatedBy) {
        return userId.equalsIgnoreCase(initiatedBy);
    }

    /**
     * If user not initiated the message and userId and logged in userId are same, means it is replied by user
     */
    private boolean isRepliedByUser(Conversation conversation) {
        // Both conditions must hold, and the reply flag matches "Yes" in any letter case, so "YES"
        // also counts.
        return conversation.getTo().getID().equalsIgnoreCase(userId) && conversation.getRepliedByReceiver().equalsIgnoreCase("Yes");
    }

    /**
     * If user not initiated the message and userId and logged in userId are not same, means it is replied by other
     */
    private boolean isRepliedByOther(Conversation conversation) {
        // Same as isRepliedByUser with the recipient test inverted: the reply must come from
        // someone other than the logged-in user.
        return !conversation.getTo().getID().equalsIgnoreCase(userId) && conversation.getRepliedByReceiver().equalsIgnoreCase("Yes");
    }

    private boolean isInitiateByStudent(String role) {
        return role.equalsIgnoreCase("Student");
    }

    private void startDetailActivity(Conversation conversation, String initiatedBy) {
        Intent intent = new Intent(context, ConversationDetailsActivity.class);
        // putExtra with an object only compiles for Serializable or Parcelable types, so
        // Conversation must be one of those to travel in the Intent.
        intent.putExtra("conversation_extra_flag", conversation);
        intent.putExtra("image_extra_con", initiatedBy);
        ((AppBaseActivity) context).startActivityForResult(intent, 1011);
    }

    private void printLog(String message) {
        Log.e(TAG, message);
    }

    /**
     * Holds one row's two sections: messageLayout with textViewTitleTeacher, textViewTeacherMsg
     * and textViewTimeMsg, and replyLayout with textViewTitleStudent, textViewStudentName,
     * textViewStudentMessage and textViewTimeReply, plus the "new" badge, separator and root
     * background.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout replyLayout;
        private LinearLayout messageLayout;
        private CircularImageView profilePickStudent;
        private CircularImageView circularImageViewTOStudent;
        private TextView textViewStudentName;
        private TextView textViewStudentMessage;
        private TextView textViewStudentNameTO;
        private TextView textViewTimeReply;
        private TextView textViewTimeMsg;
        private TextView textViewTeacherMsg;
        private LinearLayout newLayout;
        private LinearLayout rootLayout;
        private TextView textViewTitleTeacher;
        private TextView textViewTitleStudent;
        private TextView separatorLine;


        public ConversationViewHolder(View view) {
            super(view);
            replyLayout = view.findViewById(R.id.title_date_layout_reply);
            messageLayout = view.findViewById(R.id.layoutConversationMsg);
            profilePickStudent = view.findViewById(R.id.student_pick);
            circularImageViewTOStudent = view.findViewById(R.id.student_pick_to);
            textViewStudentName = view.findViewById(R.id.student_name_tv);
            textViewStudentMessage = view.findViewById(R.id.student_msg_tv);
            textViewTimeReply = view.findViewById(R.id.time_reply);
            textViewTimeMsg = view.findViewById(R.id.time_msg);
            textViewTeacherMsg = view.findViewById(R.id.teacher_msg_tv);
            textViewStudentNameTO = view.findViewById(R.id.student_name_tv_to);
            newLayout = view.findViewById(R.id.new_layout);
            rootLayout = view.findViewById(R.id.rootLayout);
            textViewTitleTeacher = view.findViewById(R.id.title_msg);
            textViewTitleStudent = view.findViewById(R.id.title_reply);
            separatorLine = view.findViewById(R.id.textView_line);
        }

        private void bindData(Conversation conversation) {

            MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

            // common logic no matter which user logged in
            textViewTimeReply.setText(GlobalFunctions.formatDate(conversation.getReplyDate().toString(),
                    "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm"));
            // Both time labels start from the reply date; the branches below replace one of them
            // with the creation date for the section that shows the original message.
            textViewTimeMsg.setText(GlobalFunctions.formatDate(conversation.getReplyDate().toString(),
                    "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm"));

            // Made visible again on every bind because an earlier bind of this holder may have
            // hidden them.
            messageLayout.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);

            separatorLine.setBackgroundColor(Color.GRAY);
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

            // Default unread styling; every branch below sets the separator and background colors
            // again, so these values never survive alone.
            separatorLine.setBackgroundColor(Color.WHITE);
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));

            // The user is the sender here: the user's message goes in messageLayout, and any reply
            // from the recipient goes in replyLayout.
            if (isInitiateByUser(conversation.getFrom().getID())) {

                messageLayout.setVisibility(View.VISIBLE);

                // VISIBLE -> 1st from
                showInitiateByUser(conversation);

                textViewTeacherMsg.setText(conversation.getConversationText());
                textViewStudentNameTO.setText(conversation.getTo().getName());
                // The user's own message shows its creation date, while textViewTimeReply keeps
                // the reply date for the recipient's reply.
                textViewTimeMsg.setText(GlobalFunctions.formatDate(conversation.getCreatedOn().toString(),
                        "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm"));


                // Only a recorded reply from someone other than the user opens the second section;
                // otherwise the row shows just the sent message.
                if (isRepliedByOther(conversation)) {

                    //VISIBLE -> 2nd from
                    showReplyByOther(conversation);
                    replyLayout.setVisibility(View.VISIBLE);

                    textViewStudentMessage.setText(conversation.getReceiverReply());
                    textViewStudentName.setText(conversation.getTo().getName());
                    // The reply section already names the recipient, so the extra "to" name is
                    // cleared and hidden to avoid showing it twice.
                    textViewStudentNameTO.setText("");
                    textViewStudentNameTO.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.VISIBLE);

                    // With a reply present, only readReply decides the styling: "YES" in any case
                    // hides the badge and uses the gray separator on a white background.
                    if (conversation.getReadReply().equalsIgnoreCase("YES")) {
                        newLayout.setVisibility(View.GONE);
                        separatorLine.setBackgroundColor(Color.GRAY);
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    } else {
                        separatorLine.setBackgroundColor(Color.WHITE);
                        newLayout.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                    }
                } else {
                    //VISIBLE -> 2nd to
                    textViewStudentNameTO.setVisibility(View.VISIBLE);
                    // No reply: the reply section and separator are hidden, the "to" name stays
                    // visible, and the row always gets read styling with no badge.
                    replyLayout.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.GONE);

                    newLayout.setVisibility(View.GONE);

                    separatorLine.setBackgroundColor(Color.GRAY);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

                }

            } else {
                // The user is the recipient: the sender's original message goes in replyLayout
                // with its creation date, and messageLayout is hidden unless the user has replied.
                textViewTimeReply.setText(GlobalFunctions.formatDate(conversation.getCreatedOn().toString(),
                        "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm"));

                //VISIBLE -> 1st from
                replyLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);

                showInitiateByOther(conversation);

                textViewStudentMessage.setText(conversation.getConversationText());
                textViewStudentName.setText(conversation.getFrom().getName());

                if (isRepliedByUser(conversation)) {

                    // The user's own reply goes in messageLayout under the reply title, while
                    // textViewTimeMsg keeps the reply date set at the start of bindData.
                    showReplyByUser(conversation);

                    // VISIBLE -> 2nd to
                    messageLayout.setVisibility(View.VISIBLE);
                    textViewTimeReply.setText(GlobalFunctions.formatDate(conversation.getCreatedOn().toString(),
                            "yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm"));

                    textViewTeacherMsg.setText(conversation.getReceiverReply());

                    // Cleared and hidden because the sender's name is already shown above the
                    // original message.
                    textViewStudentNameTO.setText("");
                    textViewStudentNameTO.setVisibility(View.GONE);

                    textViewStudentName.setText(conversation.getFrom().getName());
                    separatorLine.setVisibility(View.VISIBLE);


                } else {

                    // VISIBLE -> 2nd to
                    textViewStudentNameTO.setVisibility(View.VISIBLE);
                    // No reply from the user, so only the received message remains visible.
                    messageLayout.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.GONE);

                }

                // check if message read by the receiver/user - 1st condition
                if (conversation.getReadByReceiver().equalsIgnoreCase("YES")
                        || conversation.getReadReply().equalsIgnoreCase("YES")) {

                    // The row counts as read if either readByReceiver or readReply is "YES" in any
                    // case; only when neither is does it get the badge and blue background.
                    newLayout.setVisibility(View.GONE);

                    separatorLine.setBackgroundColor(Color.GRAY);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                } else {
                    // Unread: the white separator blends into the light blue background.
                    separatorLine.setBackgroundColor(Color.WHITE);
                    // show new layout
                    newLayout.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_lighter_c));
                }
            }
        }

        /**
         * messageLayout's title marks the user's text as sent here, or as a reply in
         * showReplyByUser; replyLayout's title marks the other party's text as received or as a
         * reply.
         */
        private void showInitiateByUser(Conversation conversation) {
            textViewTitleTeacher.setText(context.getString(R.string.title_sent_msg));
        }

        private void showReplyByUser(Conversation conversation) {
            textViewTitleTeacher.setText(context.getString(R.string.title_reply));
        }

        private void showInitiateByOther(Conversation conversation) {
            textViewTitleStudent.setText(context.getString(R.string.title_received_msg));
        }


        private void showReplyByOther(Conversation conversation) {
            textViewTitleStudent.setText(context.getString(R.string.title_reply));
        }
    }
}
