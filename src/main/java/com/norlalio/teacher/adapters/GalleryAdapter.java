/*
 * Shows a grid of images whose locations are given by the URL list, loading each thumbnail through
 * AwsHandler with the "gallery" tag. Tapping a cell opens GalleryActivity with the whole list and
 * the tapped index, so the viewer can start at that image and page through the others.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.GalleryActivity;
import com.norlalio.teacher.aws.AwsHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private ArrayList<String> urlList;
    private Context context;
    PhotoViewAttacher pAttacher;
    private TextView currentZoomTextView, scrollPositionTextView, zoomedRectTextView;
    private DecimalFormat df;
    private AwsHandler awsHandler;

    public GalleryAdapter(ArrayList<String> urlList, Context context) {
        this.context = context;
        this.urlList = urlList;
        // One handler is created per adapter and shared by every cell's download.
        awsHandler = new AwsHandler(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_gallery_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int index) {

        // Called on every bind, so a recycled ImageView gets the image for its new position.
        awsHandler.downloadImageFile(urlList.get(index), holder.imageView, "gallery");

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The full list is passed, not only the tapped URL; index 3 opens GalleryActivity
                // at the fourth image with the rest still reachable.
                bundle.putStringArrayList("BUNDLE_URL_LIST", urlList);
                bundle.putInt("BUNDLE_INDEX", index);
                context.startActivity(new Intent(context, GalleryActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
