/*
 * Lists a gallery level of GalleryBean entries, where FILE entries show an image thumbnail and
 * other entries show a folder name. Tapping a file opens GalleryActivity with only that image.
 * Tapping a DIR entry opens GalleryBranchActivity for that folder, passing along the branch ID and
 * status given to the constructor, so deeper levels can be built the same way.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.GalleryActivity;
import com.norlalio.teacher.activities.GalleryBranchActivity;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.GalleryBean;

import java.util.ArrayList;

public class GalleryFolderListAdapter extends RecyclerView.Adapter<GalleryFolderListAdapter.AssignViewHolder> {

    private static final String TAG = GalleryFolderListAdapter.class.getSimpleName();
    private ArrayList<GalleryBean> list;
    private Context context;
    private String branchId;
    /**
     * Passed unchanged to each folder screen opened from this list.
     */
    private boolean status;
    private AwsHandler awsHandler;

    public GalleryFolderListAdapter(Context context, ArrayList<GalleryBean> list, String branchId, boolean status) {
        this.context = context;
        this.list = list;
        this.branchId = branchId;
        this.status = status;
        awsHandler = new AwsHandler(context);
    }

    @Override
    public AssignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_list, parent, false);
        return new AssignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignViewHolder holder, final int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private void startDetailActivity(String fileName) {
        Intent intent = new Intent(context, GalleryBranchActivity.class);
        intent.putExtra("BUNDLE_BRANCH_ID", branchId);
        intent.putExtra("BUNDLE_GALLERY_STATUS", status);
        // The trailing slash turns a folder name into a path prefix; "Sports" is sent as
        // "Sports/".
        intent.putExtra("BUNDLE_GALLERY_FILE_NAME", fileName + "/");
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only reused for the same entry and
        // file thumbnails and folder names do not mix across rows.
        return position;
    }

    public class AssignViewHolder extends RecyclerView.ViewHolder {

        private TextView tvBranchName;
        private ImageView imageView;
        private FrameLayout rootLayout;

        public AssignViewHolder(View view) {
            super(view);
            tvBranchName = view.findViewById(R.id.tvBranchName);
            imageView = view.findViewById(R.id.imageView);
            rootLayout = view.findViewById(R.id.rootLayout);
        }

        private void bindData(final GalleryBean dto) {

            // Only FILE entries get a thumbnail download; other types show just their folder name.
            if (dto.getType() == GalleryBean.fileType.FILE) {

                awsHandler.downloadImageFile(dto.getPath(), imageView, "gallery");

                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        ArrayList<String> list = new ArrayList<>();
                        // The viewer receives a single-item list, so it opens at index 0 with no
                        // paging to sibling files.
                        list.add(dto.getPath());
                        bundle.putStringArrayList("BUNDLE_URL_LIST", list);
                        bundle.putInt("BUNDLE_INDEX", 0);
                        context.startActivity(new Intent(context, GalleryActivity.class).putExtras(bundle));
                    }
                });

                tvBranchName.setVisibility(View.GONE);
            } else {

                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener still checks the type, so entries that are neither FILE nor
                        // DIR show their name but do nothing when tapped.
                        if (dto.getType() == GalleryBean.fileType.DIR) {
                            startDetailActivity(dto.getDirName());
                        }
                    }
                });
                tvBranchName.setVisibility(View.VISIBLE);
                tvBranchName.setText(dto.getDirName());
            }
        }
    }
}
