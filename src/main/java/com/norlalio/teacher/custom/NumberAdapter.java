/*
 * Backs a grid of number cells labelled 1 to number for NumberGridPickerDialog. Tapping a cell
 * fades it, reads its number from the cell text and passes it to the dialog's setProgress, which
 * forwards the number to its listener and closes.
 */
package com.norlalio.teacher.custom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norlalio.teacher.R;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.MyViewHolder> {

    private int number;
    NumberGridPickerDialog dialog;

    public NumberAdapter(int number,NumberGridPickerDialog dialog) {
        this.number = number;
        this.dialog = dialog;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public MyViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.tvNumber);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.number_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Position 0 shows 1, so a count of n shows the numbers 1 through n.
        holder.textView.setText(String.valueOf(position+1));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade goes from full to 0.8 opacity; no duration is set on the animation.
                Animation alphaAnimation= new AlphaAnimation(1f,0.8f);
                v.startAnimation(alphaAnimation);
                // The value comes from the label text, not the position, so the text must stay
                // plain digits or parseInt throws.
                int value = Integer.parseInt((((TextView)v).getText()).toString());
                if(dialog!=null)
                dialog.setProgress(value);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the dialog's maxProgress, so 100 gives cells 1 to 100.
        return number;
    }
}
