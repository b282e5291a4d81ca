/*
 * Lists nudge notifications with their title, text, date and any earlier response, and turns a row
 * tap into a yes-or-no dialog. Either answer goes to the listener set with
 * setOnDialogClickedListner, if one is set. A positive answer then also starts
 * NewNudgeConversationActivity with the nudge in the extra BUNDLE_NUDGE_NOTIFICATION, through the
 * page fragment with request 1022. updateList swaps the rows and leaves notifying to the caller.
 */
package com.norlalio.teacher.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewNudgeConversationActivity;
import com.norlalio.teacher.model.NudgeNotification;

import java.util.ArrayList;

/**
 * Rows of the system (nudge) notifications page. Tapping a row asks the teacher to respond; the answer goes to the
 * listener, and "Yes" also opens NewNudgeConversationActivity for the nudge through the page (request 1022).
 */
public class NudgeNotificationAdapter extends RecyclerView.Adapter<NudgeNotificationAdapter.ViewHolder> {

    private ArrayList<NudgeNotification> notificationList;
    private Context context;
    private Fragment fragment;
    /**
     * Optional; while it is null, answers are dropped, though a positive answer still opens the
     * conversation screen.
     */
    private OnDialogClickedListener onDialogClickedListener;

    public NudgeNotificationAdapter(ArrayList<NudgeNotification> notificationList, Context context, Fragment fragment,
                                    RelativeLayout rootLayout) {
        this.notificationList = notificationList;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Swaps the reference only; the caller must notify the adapter.
     */
    public void updateList(ArrayList<NudgeNotification> notificationList) {
        this.notificationList = notificationList;
    }

    public void setOnDialogClickedListner(OnDialogClickedListener onDialogClickedListener) {
        this.onDialogClickedListener = onDialogClickedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nudge_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NudgeNotification notification = notificationList.get(position);
        holder.textViewTitle.setText(notification.getNotificationTitle());
        holder.textViewText.setText(notification.getNotificationText());
        holder.textViewDate.setText(notification.getCreatedOn());
        String response = notification.getUserResponse();
        // A null or empty response hides the line; otherwise the response is put into the
        // label_response string. Setting visibility both ways keeps a reused row from showing an
        // old response.
        if (response != null && !response.isEmpty()) {
            holder.textViewResponse.setText(context.getString(R.string.label_response, response));
            holder.textViewResponse.setVisibility(View.VISIBLE);
        } else {
            holder.textViewResponse.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's notification, so a reused row acts on
        // its current nudge.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForResponse(notification);
            }
        });
    }

    /**
     * The dialog is built on the context given to the constructor and shows the nudge text as its
     * message.
     */
    private void askForResponse(final NudgeNotification notification) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_nudge_response)
                .setMessage(notification.getNotificationText())
                .setPositiveButton(R.string.nudge_response_act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener hears "Yes" before the conversation screen is started.
                        respond(notification, "Yes");
                        Intent intent = new Intent(context, NewNudgeConversationActivity.class);
                        intent.putExtra("BUNDLE_NUDGE_NOTIFICATION", notification);
                        fragment.startActivityForResult(intent, 1022);
                    }
                })
                .setNegativeButton(R.string.nudge_response_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A negative answer only reports "No"; no screen is opened.
                        respond(notification, "No");
                    }
                })
                .show();
    }

    private void respond(NudgeNotification notification, String userResponse) {
        if (onDialogClickedListener != null) {
            onDialogClickedListener.onDialogClicked(notification, userResponse);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list has been given.
        return notificationList == null ? 0 : notificationList.size();
    }

    /**
     * Holds the four text views, looked up once per inflated row so that binds skip the search.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewText, textViewDate, textViewResponse;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.nudge_title_tv);
            textViewText = itemView.findViewById(R.id.nudge_text_tv);
            textViewDate = itemView.findViewById(R.id.nudge_date_tv);
            textViewResponse = itemView.findViewById(R.id.nudge_response_tv);
        }
    }

    /**
     * Receives the nudge and the answer, "Yes" or "No", exactly as passed from the dialog buttons.
     */
    public interface OnDialogClickedListener {
        void onDialogClicked(NudgeNotification nudgeNotification, String userResponse);
    }
}
