/*
 * Shows each candidate of a CandidateList as a row with its name. A tap ends the hosting activity
 * with RESULT_OK and an intent holding that candidate's id and name under
 * RequestExchangeActivity's keys. The list is read only through get(position) and size(), so its
 * order is the row order and its size the row count.
 */
package com.jalranex.android.boldapp.usecase.exchanges.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.exchanges.RequestExchangeActivity;
import com.jalranex.boldapp.api.bean.exchange.Candidate;
import com.jalranex.boldapp.api.bean.exchange.CandidateList;

/**
 * Lists the coworkers found. Tapping one returns him to the screen that opened the search.
 */
public class SearchCandidateAdapter extends RecyclerView.Adapter<SearchCandidateAdapter.ViewHolder> {

    /**
     * The activity whose result is set and which is finished when a row is tapped.
     */
    private final Activity activity;
    private final CandidateList candidateList;

    public SearchCandidateAdapter(Activity activity, CandidateList candidateList) {
        this.activity = activity;
        this.candidateList = candidateList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_candidate, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position the row is bound for now; a recycled holder is bound again with its new
        // position.
        final Candidate candidate = candidateList.get(position);
        holder.tvName.setText(candidate.getName());
        // The listener is replaced on every bind, so a recycled row always reports the candidate
        // it shows at that moment rather than an earlier one.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(RequestExchangeActivity.KEY_CANDIDATE_ID, candidate.getId());
                data.putExtra(RequestExchangeActivity.KEY_CANDIDATE_NAME, candidate.getName());
                // The result must be set before finish(), or the caller receives no data.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return candidateList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            // Both views come from the row_candidate layout inflated in onCreateViewHolder.
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
