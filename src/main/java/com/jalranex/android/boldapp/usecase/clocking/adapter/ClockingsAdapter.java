/*
 * Shows a ClockingList in a RecyclerView, one row per Clocking with its time and description.
 * RecyclerView reads getItemCount for the list size, calls onCreateViewHolder to inflate a
 * row_clocking row, whose ViewHolder finds the two text views once, and calls onBindViewHolder to
 * fill a new or recycled row from the clocking at its position. The adapter keeps the caller's
 * list itself, so later changes to it appear only after the owner notifies the adapter.
 */
package com.jalranex.android.boldapp.usecase.clocking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.boldapp.api.bean.clockings.Clocking;
import com.jalranex.boldapp.api.bean.clockings.ClockingList;

public class ClockingsAdapter extends RecyclerView.Adapter<ClockingsAdapter.ViewHolder> {

    private ClockingList clockingList;


    public ClockingsAdapter(Context context, ClockingList clockingList) {
        this.clockingList = clockingList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves adding the row to it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_clocking, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Clocking clocking = clockingList.get(position);

        holder.tvTime.setText(clocking.getTime());
        holder.tvDesc.setText(clocking.getDesc());
    }

    @Override
    public int getItemCount() {
        return clockingList.size();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // VIEW HOLDER
    //////////////////////////////////////////////////////////////////////////////////

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvDesc;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
