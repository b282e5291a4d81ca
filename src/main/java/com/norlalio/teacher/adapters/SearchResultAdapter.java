/*
 * Shows search results of a single kind (notifications, assignments or conversations) in a
 * RecyclerView, or one "no records" row when the list is empty. The constructor maps the type
 * string to one view type that every row shares. getItemViewType returns that type, except for an
 * empty list, where getItemCount reports a single row and the empty type is used.
 * onCreateViewHolder inflates the layout for the type. onBindViewHolder casts the holder and list
 * item to match, binds them, and for assignments and notifications shows or hides the attachment
 * label.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.viewholders.AssignViewHolder;
import com.norlalio.teacher.viewholders.ConversationViewHolder;
import com.norlalio.teacher.viewholders.EmptyViewHolder;
import com.norlalio.teacher.viewholders.NotificationViewHolder;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "SearchResultAdapter";

    private Context context;
    /**
     * Raw list whose elements must match the constructor's type, because onBindViewHolder casts
     * them to Assignment, Notification or Conversation and a mismatch throws ClassCastException.
     */
    private List dataList;
    /**
     * One view type for every non-empty row, fixed once in the constructor.
     */
    private int VIEW_TYPE;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_ASSIGNMENT = 2;
    private static final int VIEW_TYPE_NOTIFICATION = 3;
    private static final int VIEW_TYPE_CONVERSATION = 4;
    /**
     * Point at the attachment label of whichever row was most recently created or bound, and are
     * reassigned on each bind.
     */
    private TextView textViewAttachment,textViewAttachmentForAssignment;

    public SearchResultAdapter(Context context, List dataList, String type) {
        this.context = context;
        this.dataList = dataList;

        // Matching is exact and case-sensitive, so "assignment" falls through to the empty type. A
        // null type throws NullPointerException.
        if(type.equals("Notification")){
            VIEW_TYPE = VIEW_TYPE_NOTIFICATION;
        }else if(type.equals("Assignment")){
            VIEW_TYPE = VIEW_ASSIGNMENT;
        }else if(type.equals("Conversation")){
            VIEW_TYPE = VIEW_TYPE_CONVERSATION;
        }else {
            VIEW_TYPE = VIEW_TYPE_EMPTY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, so these branches follow the constructor's choice
        // plus the empty-list case.
        if (viewType == VIEW_ASSIGNMENT) {
            view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assignment, parent, false);
            textViewAttachmentForAssignment = view.findViewById(R.id.attachment_tv);
            viewHolder = new AssignViewHolder(view);

        }else if (viewType == VIEW_TYPE_NOTIFICATION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            textViewAttachment = view.findViewById(R.id.attachment_tv);
            viewHolder = new NotificationViewHolder(view);

        } else if(viewType == VIEW_TYPE_CONVERSATION ){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            viewHolder = new ConversationViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_records, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if(viewType == VIEW_ASSIGNMENT){
            AssignViewHolder viewHolder = (AssignViewHolder) holder;
            Assignment dto = (Assignment) dataList.get(position);
            viewHolder.bindData(dto,context);

            // the attachment label belongs to the row being bound
            textViewAttachmentForAssignment = holder.itemView.findViewById(R.id.attachment_tv);
            // Both branches set visibility because holders are reused: a row that showed the label
            // for an item with attachments must hide it when rebound to an item whose attachments
            // are null or of zero length.
            if(dto.getAttachments()!=null && dto.getAttachments().length()!=0)
                textViewAttachmentForAssignment.setVisibility(View.VISIBLE);
            else
                textViewAttachmentForAssignment.setVisibility(View.GONE);

        }else if (viewType == VIEW_TYPE_NOTIFICATION) {
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            Notification notification = (Notification) dataList.get(position);
            viewHolder.bindData(notification, context);

            textViewAttachment = holder.itemView.findViewById(R.id.attachment_tv);
            if (notification.getAttachments() != null && notification.getAttachments().length() != 0) {
                textViewAttachment.setVisibility(View.VISIBLE);
            } else {
                textViewAttachment.setVisibility(View.GONE);
            }
        }
        else if(viewType == VIEW_TYPE_CONVERSATION ){
            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            Conversation conversation = (Conversation) dataList.get(position);
            viewHolder.bindData(conversation, context);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder appears. For example, 0 items
        // gives count 1 and type 1 at position 0, while 3 items give count 3, all of the
        // constructor's type.
        if (dataList.size() == 0) {
            return 1;
        }
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Repeats getItemCount's empty check so the single placeholder position gets the empty
        // type, whatever type the constructor chose.
        if(dataList.size()==0)
            return VIEW_TYPE_EMPTY;
         else
            return VIEW_TYPE;
     }



}
