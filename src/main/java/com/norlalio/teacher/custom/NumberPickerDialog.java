/*
 * Dialog with a seek bar from 0 to maxProgress, a label that echoes the current value, and Done
 * and Cancel buttons. The constructor sets the layout first, because initDialog finds every widget
 * in it. It also stores maxProgress before initDialog, because initDialog passes it to setMax.
 * Done sends the seek bar's current value to the OnProgress listener and closes. Cancel only
 * closes.
 */
package com.norlalio.teacher.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlalio.teacher.R;

public class NumberPickerDialog extends Dialog {

    private SeekBar seekBar;
    private TextView tvProgress;
    private Button btDone;
    /**
     * The constructor always replaces this default of 100.
     */
    private int maxProgress = 100;
    private Button btCancel;
    private OnProgress progressListener;

    public NumberPickerDialog(@NonNull Context context, int maxProgress) {
        super(context);
        setContentView(R.layout.number_picker_dialog);
        this.maxProgress = maxProgress;
        initDialog();
    }

    private void initDialog() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btDone = findViewById(R.id.btDone);
        btCancel = findViewById(R.id.btCancel);
        seekBar = findViewById(R.id.seekBar);
        // The seek bar starts at 0, so the range is 0 to maxProgress inclusive; with maxProgress
        // 10 there are 11 possible values.
        seekBar.setMax(maxProgress);
        tvProgress = findViewById(R.id.tvProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // The label updates only when the progress changes, so it shows the layout's text
                // until the bar first moves.
                tvProgress.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, Done neither reports a value nor closes, while Cancel closes
                // in every case.
                if(progressListener!=null){
                    progressListener.getProgress(seekBar.getProgress());
                    dismiss();
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the value chosen when Done is pressed.
     */
    public interface OnProgress{
        void getProgress(int progress);
    }

    public void setProgressListener(OnProgress progressListener){
        this.progressListener = progressListener;
    }
}
