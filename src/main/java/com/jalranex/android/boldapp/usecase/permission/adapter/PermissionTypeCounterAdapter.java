/*
 * Shows one RecyclerView row per PersonalCounter in the list it is given. Each time a row is
 * bound, a new PermissionTypeCounterPresenter is built from the context and that item. The
 * presenter supplies every text, progress value, color decision and section visibility, and the
 * adapter only copies these onto the views that ViewHolder caches. The list is stored by reference
 * and read on every count and bind, so a change to it shows only once the adapter is notified.
 */
package com.jalranex.android.boldapp.usecase.permission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.permission.presenter.PermissionTypeCounterPresenter;
import com.jalranex.boldapp.api.bean.permission.PersonalCounter;

import java.util.List;

public class PermissionTypeCounterAdapter extends RecyclerView.Adapter<PermissionTypeCounterAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied. getItemCount and onBindViewHolder both read it directly, so it
     * must not be null, and each bound position must index into it.
     */
    private List<PersonalCounter> personalCounterList;
    /**
     * Resolved once in the constructor and used for any of the four values that the presenter
     * reports as negative.
     */
    private int negativeColor;
    /**
     * Resolved once in the constructor and used for any of the four values whose text the
     * presenter reports as disabled, whatever its sign.
     */
    private int disabledTextColor;
    private Context context;

    public PermissionTypeCounterAdapter(Context context, final List<PersonalCounter> personalCounterList) {
        this.personalCounterList = personalCounterList;
        this.context = context;
        negativeColor = context.getResources().getColor(R.color.negative_counter_value);
        disabledTextColor = context.getResources().getColor(R.color.secondary_text_disabled);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row layout's own layout params apply.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_personal_counter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new presenter is built on every bind and nothing is cached between binds, so a
        // recycled row always shows the current contents of the list at this position.
        final PermissionTypeCounterPresenter presenter = new PermissionTypeCounterPresenter(context, personalCounterList.get(position));
        holder.tvName.setText(presenter.getName());
        // Max is set before progress because ProgressBar clamps progress to the current max. On a
        // recycled row whose old max was smaller, setting progress first would cut the value down.
        holder.progressBar.setMax(presenter.getMaxProgress());
        holder.progressBar.setProgress(presenter.getProgress());
        holder.progressBar.setSecondaryProgress(presenter.getSecondaryProgress());

        holder.tvBalance.setText(presenter.getBalanceText());
        // Disabled takes priority over negative. A disabled negative balance gets
        // disabledTextColor, and only an enabled, non-negative balance gets label_approved, which
        // is looked up on each bind.
        if (presenter.isBalanceTextEnabled()) {
            if (presenter.isBalanceNegative())
                holder.tvBalance.setTextColor(negativeColor);
            else
                holder.tvBalance.setTextColor(context.getResources().getColor(R.color.label_approved));
        } else
            holder.tvBalance.setTextColor(disabledTextColor);

        holder.tvAllowed.setText(presenter.getAllowedText());
        // Same three-way choice as the balance, with secondary_text as the enabled, non-negative
        // color.
        if (presenter.isAllowedTextEnabled()) {
            if (presenter.isAllowedNegative())
                holder.tvAllowed.setTextColor(negativeColor);
            else
                holder.tvAllowed.setTextColor(context.getResources().getColor(R.color.secondary_text));
        } else
            holder.tvAllowed.setTextColor(disabledTextColor);

        // Same choice again, with label_pending as the normal color. Setting the color before the
        // text makes no difference to the result.
        if (presenter.isRequestTextEnabled()) {
            if (presenter.isRequestNegative())
                holder.tvRequest.setTextColor(negativeColor);
            else
                holder.tvRequest.setTextColor(context.getResources().getColor(R.color.label_pending));
        } else
            holder.tvRequest.setTextColor(disabledTextColor);
        holder.tvRequest.setText(presenter.getRequestText());

        // Same choice, with the enjoy color as the normal color.
        if (presenter.isEnjoyTextEnabled()) {
            if (presenter.isEnjoyNegative())
                holder.tvEnjoy.setTextColor(negativeColor);
            else
                holder.tvEnjoy.setTextColor(context.getResources().getColor(R.color.enjoy));
        } else
            holder.tvEnjoy.setTextColor(disabledTextColor);
        holder.tvEnjoy.setText(presenter.getEnjoyText());

        holder.tvAllowedLabel.setText(presenter.getAllowedLabel());
        holder.tvBalanceLabel.setText(presenter.getBalanceLabel());
        holder.tvEnjoyLabel.setText(presenter.getEnjoyLabel());
        holder.tvRequestLabel.setText(presenter.getRequestLabel());

        // The presenter's ints go straight to setVisibility, so they must be View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        holder.llAllowed.setVisibility(presenter.getAllowedVisibility());
        holder.llEnjoy.setVisibility(presenter.getEnjoyVisibility());
        holder.llRequest.setVisibility(presenter.getRequestVisibility());
        holder.llBalance.setVisibility(presenter.getBalanceVisibility());
    }

    @Override
    public int getItemCount() {
        return personalCounterList.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds never call findViewById. If the
     * type behind an id in row_personal_counter changes, the casts throw ClassCastException when
     * the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView tvName;
        private TextView tvBalanceLabel;
        private TextView tvBalance;
        private TextView tvAllowedLabel;
        private TextView tvAllowed;
        private TextView tvRequestLabel;
        private TextView tvRequest;
        private TextView tvEnjoyLabel;
        private TextView tvEnjoy;
        private LinearLayout llBalance;
        private LinearLayout llRequest;
        private LinearLayout llEnjoy;
        private LinearLayout llAllowed;

        public ViewHolder(final View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.tvBalanceLabel = (TextView) view.findViewById(R.id.tv_balance_label);
            this.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
            this.tvAllowedLabel = (TextView) view.findViewById(R.id.tv_allowed_label);
            this.tvAllowed = (TextView) view.findViewById(R.id.tv_allowed);
            this.tvRequestLabel = (TextView) view.findViewById(R.id.tv_request_label);
            this.tvRequest = (TextView) view.findViewById(R.id.tv_request);
            this.tvEnjoyLabel = (TextView) view.findViewById(R.id.tv_enjoy_label);
            this.tvEnjoy = (TextView) view.findViewById(R.id.tv_enjoy);
            this.llBalance = (LinearLayout) view.findViewById(R.id.ll_balance);
            this.llRequest = (LinearLayout) view.findViewById(R.id.ll_request);
            this.llEnjoy = (LinearLayout) view.findViewById(R.id.ll_enjoy);
            this.llAllowed = (LinearLayout) view.findViewById(R.id.ll_allowed);

        }
    }
}
