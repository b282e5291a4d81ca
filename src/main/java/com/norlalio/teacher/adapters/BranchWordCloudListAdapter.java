/*
 * Shows branch word clouds in a RecyclerView, one row per BranchWordCloud in list order. Binding
 * sets the branch name and run date at once and hands the picture's key to an AwsHandler. The
 * handler fetches and decodes the picture off the main thread, then sets it on the row's ImageView
 * later, only if that view still carries the same key.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.charts.model.BranchWordCloud;

import java.util.ArrayList;

/**
 * One row per branch: its name, the run date and its word-cloud picture, fetched through
 * AwsHandler.
 */
public class BranchWordCloudListAdapter extends RecyclerView.Adapter<BranchWordCloudListAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy; the row count and the contents of each bound row are
     * read from it.
     */
    private ArrayList<BranchWordCloud> list;
    private AwsHandler awsHandler;

    public BranchWordCloudListAdapter(Context context, ArrayList<BranchWordCloud> list) {
        this.list = list;
        awsHandler = new AwsHandler(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branch_word_cloud, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int index) {
        BranchWordCloud wordCloud = list.get(index);
        holder.tvBranchName.setText(wordCloud.getBranchName());
        holder.tvRunDate.setText(wordCloud.getRunDate());
        // A null path starts no fetch, and AwsHandler also returns early on an empty key.
        if (wordCloud.getWordcloud_path() != null)
            awsHandler.downloadImageFile(wordCloud.getWordcloud_path(), holder.imgWordCloud, "word_cloud");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvBranchName, tvRunDate;
        ImageView imgWordCloud;

        public MyViewHolder(View view) {
            super(view);
            tvBranchName = view.findViewById(R.id.tvBranchName);
            tvRunDate = view.findViewById(R.id.tvRunDate);
            imgWordCloud = view.findViewById(R.id.imgWordCloud);
        }
    }
}
