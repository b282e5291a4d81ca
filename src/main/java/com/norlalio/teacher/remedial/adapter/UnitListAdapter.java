/*
 * Shows a subject's units in a RecyclerView, one text row per SyllabusDB, and opens
 * UnitLevelSyllabusActivity for a tapped unit, passing the whole row as the
 * BUNDLE_SYLLABUS_UNIT_LIST extra that the activity reads.
 */
package com.norlalio.teacher.remedial.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.remedial.UnitLevelSyllabusActivity;

import java.util.ArrayList;

/**
 * A subject's units (one row each); a tap opens the unit's chapters and topics.
 */
public class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.UnitHolder> {

    /**
     * The list is held as given, not copied, so the caller's changes appear only after it notifies
     * this adapter.
     */
    private final ArrayList<SyllabusDB> units;
    private final Context context;

    public UnitListAdapter(ArrayList<SyllabusDB> units, Context context) {
        this.units = units;
        this.context = context;
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_syllabus_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        final SyllabusDB unit = units.get(position);
        holder.unit.setText(unit.getUnit());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit travels as a Serializable extra under the key the activity reads; the
                // context must be one that can start activities, such as an Activity.
                context.startActivity(new Intent(context, UnitLevelSyllabusActivity.class)
                        .putExtra("BUNDLE_SYLLABUS_UNIT_LIST", unit));
            }
        });
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    static class UnitHolder extends RecyclerView.ViewHolder {
        final TextView unit;

        UnitHolder(View itemView) {
            super(itemView);
            unit = itemView.findViewById(R.id.tvUnit);
        }
    }
}
