package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.viewholders.AssignViewHolder;
import com.norlalio.teacher.viewholders.EmptyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The teacher's sent assignments, one item_assignment row each (a tap opens AssignmentDetailsActivity through
 * AssignViewHolder); an empty list shows the item_no_records row.
 */
public class AssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private Context context;
    private ArrayList<Assignment> dataList;

    /* rootLayout and the device-calendar events map are taken as the callers pass them (both unused here) */
    public AssignmentAdapter(Context context, ArrayList<Assignment> dataList, RelativeLayout rootLayout, HashMap<String, String> eventsMap) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<Assignment>() : dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assignment, parent, false);
            return new AssignViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_records, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            Assignment dto = dataList.get(position);
            ((AssignViewHolder) holder).bindData(dto, context);
            View attachment = holder.itemView.findViewById(R.id.attachment_tv);
            boolean hasAttachment = dto.getAttachments() != null && dto.getAttachments().length() != 0;
            attachment.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.isEmpty() ? VIEW_TYPE_EMPTY : VIEW_TYPE_DATA;
    }
}
