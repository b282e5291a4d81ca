/*
 * Holds a row view with no data binding; the given view is shown unchanged.
 */
package com.norlalio.teacher.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
