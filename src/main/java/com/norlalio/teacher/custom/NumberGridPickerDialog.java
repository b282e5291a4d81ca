/*
 * Dialog that offers the numbers 1 to maxProgress as a tappable grid and returns the chosen one
 * through OnProgress. The constructor stores the title and maxProgress before initDialog, because
 * initDialog reads both to fill the title and size the adapter. NumberAdapter calls setProgress on
 * a tap, which forwards the value and closes the dialog.
 */
package com.norlalio.teacher.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norlalio.teacher.R;

public class NumberGridPickerDialog extends Dialog {

    private RecyclerView recyclerView;
    /**
     * The constructor always overwrites this default of 100.
     */
    private int maxProgress = 100;
    private TextView tvTitle;
    private String title;
    private OnProgress progressListener;

    public NumberGridPickerDialog(@NonNull Context context, String title, int maxProgress) {
        super(context);
        setContentView(R.layout.number_picker_grid_dialog);
        this.title = title;
        this.maxProgress = maxProgress;
        initDialog();
    }

    private void initDialog() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        // A null or empty title leaves whatever text the layout gives the title view.
        if(title!=null && title.length()>0){
            tvTitle.setText(title);
        }
        // A horizontal grid with span 10 lays out 10 rows and adds columns to the right, so items
        // fill column by column: 1 to 10 form the first column, and 100 items give 10 columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),10,GridLayoutManager.HORIZONTAL,false));
        recyclerView.setHorizontalScrollBarEnabled(true);
        NumberAdapter adapter = new NumberAdapter(maxProgress,this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * With no listener set, a tap does nothing and the dialog stays open.
     */
    public void setProgress(int value){
        if(progressListener!=null){
            progressListener.getProgress(value);
            dismiss();
        }
    }

    public interface OnProgress{
        void getProgress(int progress);
    }

    public void setProgressListener(OnProgress progressListener){
        this.progressListener = progressListener;
    }
}
