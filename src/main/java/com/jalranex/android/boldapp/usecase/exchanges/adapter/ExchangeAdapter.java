/*
 * Shows a list of exchanges, one row_exchange row each, with the coworker's name and a direction
 * label, the request date, the origin and target start dates, a type icon and a status label.
 * Binding is split into paint helpers that each fill their own views from the Exchange. The
 * context given to the constructor supplies strings, drawables and the activity launch. Tapping a
 * row opens ExchangesDetailActivity with the exchange's fields copied into intent extras.
 */
package com.jalranex.android.boldapp.usecase.exchanges.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.exchanges.ExchangesDetailActivity;
import com.jalranex.android.boldapp.usecase.exchanges.RequestExchangeActivity;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.boldapp.api.bean.exchange.Exchange;
import com.jalranex.boldapp.api.util.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private List<Exchange> exchangeList;
    private Context context;


    public ExchangeAdapter(Context context, List<Exchange> dataList) {
        exchangeList = dataList;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvNameLabel;
        TextView tvRequestDate;
        TextView tvOrigin;
        TextView tvDestiny;
        ImageView ivType;
        ImageView ivPendingWarning;
        TextView tvLabel;
        View rootView;

        /**
         * Looks up each row view once when the row is inflated, so binding a recycled row needs no
         * further findViewById calls.
         */
        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvRequestDate = (TextView) view.findViewById(R.id.tv_request_date);
            tvOrigin = (TextView) view.findViewById(R.id.tv_origin);
            tvDestiny = (TextView) view.findViewById(R.id.tv_destiny);
            ivType = (ImageView) view.findViewById(R.id.iv_type);
            ivPendingWarning = (ImageView) view.findViewById(R.id.iv_pending_warning);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            rootView = view.findViewById(R.id.root_view);
            tvNameLabel = (TextView) view.findViewById(R.id.tv_name_label);
        }
    }

    @Override
    public ExchangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exchange, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused, so every paint helper and the click listener are set again on each
        // bind for the exchange now at this position.
        final Exchange exchange = exchangeList.get(position);
        paintDates(holder, exchange);
        paintTypeIcon(holder, exchange);
        paintStatusLabel(holder, exchange);
        paintName(holder, exchange);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the exchange's coworker, all four dates, status and id
                // from these extras, with KEY_COMING_FROM marking the request list as the source.
                Intent exchangesDetail = new Intent(context, ExchangesDetailActivity.class);
                exchangesDetail.putExtra(ExchangesDetailActivity.KEY_COMING_FROM, ExchangesDetailActivity.REQUEST_LIST);
                exchangesDetail.putExtra(RequestExchangeActivity.CANDIDATE_NAME, exchange.getCoworker());
                exchangesDetail.putExtra(RequestExchangeActivity.CANDIDATE_ID, exchange.getCoworkerID());
                exchangesDetail.putExtra(RequestExchangeActivity.ORIGIN_START_DATE, exchange.getOriginStartDate());
                exchangesDetail.putExtra(RequestExchangeActivity.ORIGIN_FINISH_DATE, exchange.getOriginEndDate());
                exchangesDetail.putExtra(RequestExchangeActivity.DESTINY_START_DATE, exchange.getTargetStartDate());
                exchangesDetail.putExtra(RequestExchangeActivity.DESTINY_FINISH_DATE, exchange.getTargetEndDate());
                exchangesDetail.putExtra(RequestExchangeActivity.STATUS, exchange.getStatus());
                // Only a getIsFullDay() of exactly 1 counts as full day; 0 or any other value
                // sends false.
                exchangesDetail.putExtra(RequestExchangeActivity.IS_FULL_DAY_REQUEST, exchange.getIsFullDay() == 1);
                // The exchange has a return when its target start date is a valid date, the same
                // test paintDates uses before showing the destiny date.
                boolean hasReturn = !DateUtils.isInvalidDate(new DateTime(exchange.getTargetStartDate()));
                exchangesDetail.putExtra(RequestExchangeActivity.HAS_RETURN, hasReturn);
                exchangesDetail.putExtra(RequestExchangeActivity.ID_FORM, exchange.getID());
                context.startActivity(exchangesDetail);
            }
        });
    }

    private void paintName(ViewHolder holder, Exchange exchange) {
        holder.tvName.setText(exchange.getCoworker());
        if (exchange.getType() == Exchange.TYPE_INCOMING) {
            holder.tvNameLabel.setText("De:");
        } else if (exchange.getType() == Exchange.TYPE_OUTGOING) {
            holder.tvNameLabel.setText("Para:");
        }
    }

    @Override
    public int getItemCount() {
        return exchangeList.size();
    }

    private void paintDates(ViewHolder holder, Exchange exchange) {
        // The current time only serves the same-year tests below.
        DateTime today = new DateTime(System.currentTimeMillis());
        DateTime originStartDate = new DateTime(exchange.getOriginStartDate());
        DateTime targetStartDate = new DateTime(exchange.getTargetStartDate());
        DateTime requestDate = new DateTime(exchange.getChangeDate());
        // Both texts stay empty when their date is invalid, so a row without a valid target shows
        // a blank destiny.
        String origin = "";
        String destiny = "";

        paintRequestDate(holder, requestDate);
        // Full-day exchanges show only day and month when the origin is in the current year and
        // add the year otherwise. Partial-day ones always show date, year and time, followed by
        // the three_dots string.
        if (!DateUtils.isInvalidDate(originStartDate)) {
            if (DateUtils.isSameYearDates(originStartDate, today)) {
                if (exchange.isFullDay()) {
                    origin = originStartDate.toString(DateFormats.DAY_MONTH);
                } else {
                    origin = originStartDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);
                }
            } else {
                if (exchange.isFullDay()) {
                    origin = originStartDate.toString(DateFormats.DAY_MONTH_YEAR);
                } else {
                    origin = originStartDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);
                }
            }
            if (!exchange.isFullDay()) {
                origin = origin + context.getString(R.string.three_dots);
            }
        }

        // The destiny date follows the same rules, except that a partial-day target in the current
        // year leaves out the year and shows day, month and time.
        if (!DateUtils.isInvalidDate(targetStartDate)) {
            if (DateUtils.isSameYearDates(targetStartDate, today)) {
                if (exchange.isFullDay()) {
                    destiny = targetStartDate.toString(DateFormats.DAY_MONTH);

                } else {
                    destiny = targetStartDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES);
                }
            } else {
                if (exchange.isFullDay()) {
                    destiny = targetStartDate.toString(DateFormats.DAY_MONTH_YEAR);
                } else {
                    destiny = targetStartDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);
                }
            }
            if (!exchange.isFullDay()) {
                destiny = destiny + context.getString(R.string.three_dots);
            }
        }
        holder.tvOrigin.setText(origin);
        holder.tvDestiny.setText(destiny);
    }

    /**
     * Checks run from most to least recent and the first match wins. A request made today shows
     * the today string and one from yesterday the yesterday string. An earlier date this year
     * shows day and month, and anything older shows day, month and year.
     */
    private void paintRequestDate(ViewHolder holder, DateTime requestDate) {
        String date = "";
        if (DateUtils.isTodayDate(requestDate)) {
            date = context.getString(R.string.today);
        } else if (DateUtils.isYesterdayDate(requestDate)) {
            date = context.getString(R.string.yesterday);
        } else if (DateUtils.isCurrentYearDate(requestDate)) {
            date = requestDate.toString(DateFormats.DAY_MONTH);
        } else {
            date = requestDate.toString(DateFormats.DAY_MONTH_YEAR);
        }
        holder.tvRequestDate.setText(date);
    }

    private void paintStatusLabel(ViewHolder holder, Exchange exchange) {
        // The status text is chosen by exact match against the seven status constants.
        if (exchange.getStatus() == Exchange.STATUS_APPROVED) {
            holder.tvLabel.setText(R.string.status_approved);
        } else if (exchange.getStatus() == Exchange.STATUS_PENDING) {
            holder.tvLabel.setText(R.string.status_pending);
        } else if (exchange.getStatus() == Exchange.STATUS_PENDING_BOSS) {
            holder.tvLabel.setText(R.string.status_pending_boss);
        } else if (exchange.getStatus() == Exchange.STATUS_PENDING_COWORKER) {
            holder.tvLabel.setText(R.string.status_pending_coworker);
        } else if (exchange.getStatus() == Exchange.STATUS_REJECTED) {
            holder.tvLabel.setText(R.string.status_rejected);
        } else if (exchange.getStatus() == Exchange.STATUS_REJECTED_COWORKER) {
            holder.tvLabel.setText(R.string.status_rejected_coworker);
        } else if (exchange.getStatus() == Exchange.STATUS_REJECTED_BOSS) {
            holder.tvLabel.setText(R.string.status_rejected_boss);
        }
        // The warning icon appears only when the status equals STATUS_PENDING; INVISIBLE rather
        // than GONE keeps its space in the row.
        if (!(exchange.getStatus() == Exchange.STATUS_PENDING)) {
            holder.ivPendingWarning.setVisibility(View.INVISIBLE);
        } else {
            holder.ivPendingWarning.setVisibility(View.VISIBLE);
        }
        // The label background comes from isApproved, isPending and isDenied, tested in that
        // order, so the first that holds wins.
        if (exchange.isApproved()) {
            holder.tvLabel.setBackground(context.getResources().getDrawable(R.drawable.label_background_approved));
        } else if (exchange.isPending()) {
            holder.tvLabel.setBackground(context.getResources().getDrawable(R.drawable.label_background_pending));
        } else if (exchange.isDenied()) {
            holder.tvLabel.setBackground(context.getResources().getDrawable(R.drawable.label_background_denied));
        }
    }

    private void paintTypeIcon(ViewHolder holder, Exchange exchange) {
        // The icon image depends on the exchange's direction, while the circle behind it follows
        // the state, with pending tested before approved and denied.
        if (exchange.getType() == Exchange.TYPE_INCOMING) {
            holder.ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_exchange_incoming));
        } else if (exchange.getType() == Exchange.TYPE_OUTGOING) {
            holder.ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_exchange_outgoing));
        }
        if (exchange.isPending()) {
            holder.ivType.setBackground(context.getResources().getDrawable(R.drawable.circle_pending));
        } else if (exchange.isApproved()) {
            holder.ivType.setBackground(context.getResources().getDrawable(R.drawable.circle_approved));
        } else if (exchange.isDenied()) {
            holder.ivType.setBackground(context.getResources().getDrawable(R.drawable.circle_denied));
        }
    }

}
