/*
 * Binds notifications to rows of a RecyclerView and makes each row open the details screen for its
 * notification. The page fragment starts that screen for a result, so its onActivityResult sees
 * request 1022 when the details screen closes. The list can be swapped through updateList, which
 * leaves notifying the adapter to the caller.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NotificationDetailsActivity;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.viewholders.NotificationViewHolder;

import java.util.ArrayList;

/**
 * Rows of a notification list page (FragmentNotification). A row opens NotificationDetailsActivity through the page
 * for request 1022, so the page reloads its list when the details screen returns.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private ArrayList<Notification> notificationList;
    private Context context;
    private Fragment fragment;

    public NotificationAdapter(ArrayList<Notification> notificationList, Context context, Fragment fragment,
                               RelativeLayout rootLayout) {
        this.notificationList = notificationList;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Only swaps the reference; the caller must call a notify method, or the view keeps showing
     * the old rows.
     */
    public void updateList(ArrayList<Notification> notificationList) {
        this.notificationList = notificationList;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        final Notification notification = notificationList.get(position);
        holder.bindData(notification, context);

        View attachment = holder.itemView.findViewById(R.id.attachment_tv);
        // The attachment label is set visible or gone on every bind, so a reused row never keeps
        // the label of an earlier notification.
        if (notification.getAttachments() != null && notification.getAttachments().length() != 0) {
            attachment.setVisibility(View.VISIBLE);
        } else {
            attachment.setVisibility(View.GONE);
        }

        // replaces the holder's own listeners, which start the details screen without a result
        View.OnClickListener openDetails = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationDetailsActivity.class);
                intent.putExtra("extra_notification", notification);
                // Started through the fragment rather than the context, so the result comes back
                // to that fragment with code 1022.
                fragment.startActivityForResult(intent, 1022);
            }
        };
        holder.itemView.findViewById(R.id.rootLayout).setOnClickListener(openDetails);
        // The whole row and the read-more label both open the same details screen.
        holder.itemView.findViewById(R.id.read_more_tv).setOnClickListener(openDetails);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty page rather than a crash.
        return notificationList == null ? 0 : notificationList.size();
    }
}
