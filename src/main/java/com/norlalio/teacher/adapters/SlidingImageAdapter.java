/*
 * Pages through a list of image URLs in a ViewPager. Each page inflates pager_adapter and has its
 * image loaded by one shared AwsHandler under the "gallery" tag. instantiateItem adds the page to
 * the container and returns the inflated layout itself as the page's key object. isViewFromObject
 * can therefore compare the two directly, and destroyItem removes that same layout.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.aws.AwsHandler;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlidingImageAdapter extends PagerAdapter {

    PhotoViewAttacher pAttacher;
    AwsHandler handler;
    private ArrayList<String> urls;
    private LayoutInflater inflater;
    private Context context;

    public SlidingImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
        handler = new AwsHandler(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout that instantiateItem returned, so it can be cast back to View
        // and removed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false, then added to the pager explicitly so the layout can
        // also be returned as the page key.
        View imageLayout = inflater.inflate(R.layout.pager_adapter, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.imageView);

        handler.downloadImageFile(urls.get(position), imageView, "gallery");

        view.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object and the page view are the same instance, so equality identifies the page.
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Saves no paging state, so restoreState gets nothing to apply.
        return null;
    }
}
