/*
 * Shows one exchange taken from the intent extras: a candidate name plus origin and destiny dates
 * and hours. It then lets the user act on that exchange. Opened from the request form, it offers a
 * single send button that launches RequestNewExchangeIntentService. Opened from the list, it shows
 * the exchange status; for two pending states it adds accept or reject buttons, which go through a
 * confirmation dialog to ValidateExchangeIntentService or RejectExchangeIntentService. Each
 * service's result comes back as a sticky EventBus event, handled while the screen is resumed; its
 * JSON reply either returns the user to ExchangesActivity or shows an error.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.exchanges.event.RejectExchangeEvent;
import com.jalranex.android.boldapp.usecase.exchanges.event.RequestNewExchangeEvent;
import com.jalranex.android.boldapp.usecase.exchanges.event.ValidateExchangeEvent;
import com.jalranex.android.boldapp.usecase.exchanges.task.RejectExchangeIntentService;
import com.jalranex.android.boldapp.usecase.exchanges.task.RequestNewExchangeIntentService;
import com.jalranex.android.boldapp.usecase.exchanges.task.ValidateExchangeIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.exchange.Exchange;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;
import com.jalranex.boldapp.api.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Keeps no exchange object of its own: everything it shows comes from the starting intent's
 * extras, which onCreate reads and fillScreen reads again.
 */
public class ExchangesDetailActivity extends BaseActivity {


    /**
     * Intent extra that picks the mode, either REQUEST_EXCHANGE or REQUEST_LIST. A missing extra
     * reads as 0, which is REQUEST_EXCHANGE, so the screen then opens in send mode.
     */
    public static final String KEY_COMING_FROM = "comingFrom";

    public static final int REQUEST_EXCHANGE = 0;
    public static final int REQUEST_LIST = 1;

    /**
     * Anchor view for every ErrorMessage shown by the event handlers and by showFailure.
     */
    @Bind(R.id.rootView)
    View rootView;

    /**
     * Hidden in both modes at first. onCreate shows it again only for the pending and
     * pending-coworker states.
     */
    @Bind(R.id.but_accept_cancel)
    View butAcceptCancel;

    @Bind(R.id.but_accept)
    Button butAccept;

    @Bind(R.id.but_cancel)
    Button butCancel;

    /**
     * Bound to the layout id but_next. The multi-URL recolouring in onCreate also finds this
     * button by that id.
     */
    @Bind(R.id.but_next)
    Button butSendRequest;

    @Bind(R.id.tv_candidate_name)
    TextView tvCandidateName;

    @Bind(R.id.tv_origin_date)
    TextView tvOriginDate;

    @Bind(R.id.tv_destiny_date)
    TextView tvDestinyDate;

    @Bind(R.id.tv_origin_start_hour)
    TextView tvOriginStartHour;

    @Bind(R.id.tv_origin_finish_hour)
    TextView tvOriginFinishHour;

    @Bind(R.id.tv_destiny_start_hour)
    TextView tvDestinyStartHour;

    @Bind(R.id.tv_destiny_finish_hour)
    TextView tvDestinyFinishHour;

    @Bind(R.id.tv_destiny_label)
    TextView tvDestinyLabel;

    @Bind(R.id.tv_status)
    TextView tvStatus;
    /**
     * Keys of the JSON object in each result event: ok holds a boolean, and err holds a message
     * shown to the user exactly as received.
     */
    public static final String ERROR_PARAMETER = "err";
    public static final String OK_PARAMETER = "ok";

    /**
     * isFullDayRequest and hasReturn are read by changeHoursVisibility, changeViewsVisibility and
     * the send click listener. onCreate therefore sets them from the extras before any of those
     * run.
     */
    private boolean isFullDayRequest;
    /**
     * Static so that the static ConfirmDialogFragment can read it when the user confirms. Each
     * onCreate overwrites it, so a dialog uses the id of the detail screen created last. A missing
     * extra gives 9999.
     */
    private static int idForm;
    private boolean hasReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated first, because ButterKnife.bind below fails if any bound id is not yet in the
        // view tree.
        setContentView(R.layout.activity_exchange_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Results left for an earlier detail screen are not this screen's.
        EventBus.getDefault().removeStickyEvent(ValidateExchangeEvent.class);
        EventBus.getDefault().removeStickyEvent(RejectExchangeEvent.class);
        EventBus.getDefault().removeStickyEvent(RequestNewExchangeEvent.class);
        ExchangeConfig config = PrefsManager.loadExchangeConfig(this);
        Bundle bundle = this.getIntent().getExtras();
        // The extras are read once here. The date strings go unparsed to the service, while
        // fillScreen parses its own copies for display. CANDIDATE_ID and ID_FORM fall back to 9999
        // when absent.
        final int COMING_FROM = bundle.getInt(KEY_COMING_FROM);
        final int idSecondEmployee = bundle.getInt(RequestExchangeActivity.CANDIDATE_ID, 9999);
        final String iniDirect = bundle.getString(RequestExchangeActivity.ORIGIN_START_DATE);
        final String endDirect = bundle.getString(RequestExchangeActivity.ORIGIN_FINISH_DATE);
        final String iniInvers = bundle.getString(RequestExchangeActivity.DESTINY_START_DATE);
        final String endInvers = bundle.getString(RequestExchangeActivity.DESTINY_FINISH_DATE);
        isFullDayRequest = bundle.getBoolean(RequestExchangeActivity.IS_FULL_DAY_REQUEST);
        idForm = bundle.getInt(RequestExchangeActivity.ID_FORM, 9999);
        hasReturn = bundle.getBoolean(RequestExchangeActivity.HAS_RETURN);

        // Request mode previews a new exchange before it is sent. Only the send button is shown,
        // and the destiny views follow the exchange config and hasReturn. A KEY_COMING_FROM value
        // other than the two modes skips both branches and keeps the layout defaults.
        if (COMING_FROM == REQUEST_EXCHANGE) {
            changeViewsVisibility(config);
            butAcceptCancel.setVisibility(View.GONE);
            butAccept.setVisibility(View.GONE);
            butCancel.setVisibility(View.GONE);
            butSendRequest.setVisibility(View.VISIBLE);
            butSendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service takes the return flag as an int, so hasReturn true is sent as 1
                    // and false as 0. The loading icon starts after the launch and is stopped by
                    // the RequestNewExchangeEvent handler.
                    int intHasReturn = 0;
                    if (hasReturn) {
                        intHasReturn = 1;
                    }
                    RequestNewExchangeIntentService.launchService(ExchangesDetailActivity.this, idSecondEmployee,
                            intHasReturn, iniDirect, endDirect, iniInvers, endInvers, "");

                    LoadingIconUtil.startLoading(ExchangesDetailActivity.this);
                }
            });

        } else if (COMING_FROM == REQUEST_LIST) {
            // List mode shows an exchange that already exists. Its dates and hours are made
            // read-only, and only its status decides which buttons appear.
            new Tracker().trackContentView(Tracker.SCREEN_EXCHANGES_DETAIL);

            // Only hour visibility is adjusted here. Unlike request mode, the exchange config and
            // hasReturn are not consulted, so tvDestinyLabel keeps its layout visibility.
            changeHoursVisibility();
            tvOriginDate.setClickable(false);
            tvOriginStartHour.setClickable(false);
            tvOriginFinishHour.setClickable(false);
            tvDestinyDate.setClickable(false);
            tvDestinyStartHour.setClickable(false);
            tvDestinyFinishHour.setClickable(false);
            butSendRequest.setVisibility(View.GONE);
            butAcceptCancel.setVisibility(View.GONE);
            // STATUS falls back to 0 when absent. A status that matches none of the branches below
            // leaves tvStatus at its layout visibility and keeps both button groups hidden.
            int stateExchange = bundle.getInt(RequestExchangeActivity.STATUS);

            // if the state is "Pending" then the buttons are displayed in order to
            // accept or reject the exchange
            if (stateExchange == Exchange.STATUS_PENDING) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_pending));
                // Pending: accept and reject are both offered, each behind a
                // ConfirmDialogFragment. The reject button is relabelled with a fixed string
                // rather than a resource.
                butAcceptCancel.setVisibility(View.VISIBLE);
                butCancel.setText("Rechazar");
                butAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAcceptExchangeDialog();
                    }
                });
                butCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRejectExchangeDialog();
                    }
                });
            } else if (stateExchange == Exchange.STATUS_PENDING_COWORKER) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_coworker);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_pending));
                // Pending with the coworker: the container is shown but accept is hidden, so only
                // rejection is possible.
                butAccept.setVisibility(View.GONE);
                butAcceptCancel.setVisibility(View.VISIBLE);
                butCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRejectExchangeDialog();
                    }
                });
            } else if (stateExchange == Exchange.STATUS_PENDING_BOSS) {
                // Pending with the boss, approved and the three rejected states only show a
                // coloured label, with no buttons. Pending uses label_pending, approved uses
                // label_approved and each rejected state uses label_denied.
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_pending_boss);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_pending));
            } else if (stateExchange == Exchange.STATUS_APPROVED) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.permission_status_accepted);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_approved));
            } else if (stateExchange == Exchange.STATUS_REJECTED_BOSS) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_rejected_boss);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_denied));
            } else if (stateExchange == Exchange.STATUS_REJECTED_COWORKER) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_rejected_coworker);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_denied));
            } else if (stateExchange == Exchange.STATUS_REJECTED) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.status_rejected);
                tvStatus.setBackgroundColor(getResources().getColor(R.color.label_denied));
            }
        }

        // Multi-URL flavours recolour the toolbar, the three action buttons and the status bar
        // with the stored secondary colour. Each lookup is null-checked, so a view the layout
        // lacks is skipped. setStatusBarColor exists only from Lollipop on, hence the version
        // check.
        if(Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if(toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }
            View butNext = findViewById(R.id.but_next);
            if(butNext != null) {
                butNext.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            // This local variable shadows the butCancel field, but it finds the same view by id.
            View butCancel = findViewById(R.id.but_cancel);
            if(butCancel != null) {
                butCancel.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            View But_accept = findViewById(R.id.but_accept);
            if(But_accept != null) {
                But_accept.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }

        // Filled last, after visibility is settled. Hidden views still receive their text.
        fillScreen(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause. Result events are sticky, so one posted
        // while this screen is away is handled when it comes back.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume. Without it, a paused screen would keep
        // receiving result events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the response of the accept call, a JSON object. If ok is true, it shows a toast and
     * returns to the list. If ok is false and err is present, err is shown in a dialog. If ok is
     * false without err, only the loading icon stops. With no ok key, it shows generic error
     * message 1. A failed call, with no response, shows the error of its code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ValidateExchangeEvent event) {
        // Removed before handling, so the same result is not delivered again when the screen
        // registers again in onResume.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        if (event.code != EventCode.OK) {
            showFailure(event.code);
            return;
        }
        JsonParser requestErrorParser = new JsonParser();
        // The response must be a JSON object: getAsJsonObject throws if the parsed value is an
        // array or a primitive.
        JsonObject rootRequest = requestErrorParser.parse(event.response).getAsJsonObject();
        if (rootRequest.has(OK_PARAMETER)) {
            if (rootRequest.get(OK_PARAMETER).getAsBoolean()) {
                Toast.makeText(this, R.string.exchange_validated, Toast.LENGTH_SHORT).show();
                Intent exchangeListActivityIntent = new Intent(this, ExchangesActivity.class);
                // CLEAR_TOP returns to an ExchangesActivity already in the task and finishes every
                // activity above it, this one included. If none exists, a new list is started on
                // top.
                exchangeListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(exchangeListActivityIntent);
            } else if (rootRequest.has(ERROR_PARAMETER)) {
                showErrorDialog(rootRequest.get(ERROR_PARAMETER).getAsString());
            }
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

    /**
     * Follows the same flow as the accept handler, but for the reject call. ok true shows
     * exchange_rejected and reopens the list, ok false with err shows a dialog, and ok false
     * without err only stops the loading icon. A reply with no ok key shows the generic error, and
     * a failed call goes to showFailure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RejectExchangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        if (event.code != EventCode.OK) {
            showFailure(event.code);
            return;
        }
        JsonParser requestErrorParser = new JsonParser();
        JsonObject rootRequest = requestErrorParser.parse(event.response).getAsJsonObject();
        if (rootRequest.has(OK_PARAMETER)) {
            if (rootRequest.get(OK_PARAMETER).getAsBoolean()) {
                Toast.makeText(this, R.string.exchange_rejected, Toast.LENGTH_SHORT).show();
                Intent exchangeListActivityIntent = new Intent(this, ExchangesActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole task before starting the list, which
                // leaves the list as its only activity. This differs from the CLEAR_TOP used after
                // accepting.
                exchangeListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(exchangeListActivityIntent);
            } else if (rootRequest.has(ERROR_PARAMETER)) {
                showErrorDialog(rootRequest.get(ERROR_PARAMETER).getAsString());
            }
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }


    /**
     * Handles the result of the send button like the other two handlers, with tracking added.
     * Success is tracked on ok true, and failure is tracked on ok false with err and on a reply
     * without ok. A failed call and ok false without err are not tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RequestNewExchangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        if (event.code != EventCode.OK) {
            showFailure(event.code);
            return;
        }
        JsonParser requestErrorParser = new JsonParser();
        JsonObject rootRequest = requestErrorParser.parse(event.response).getAsJsonObject();
        if (rootRequest.has(OK_PARAMETER)) {
            if (rootRequest.get(OK_PARAMETER).getAsBoolean()) {
                new Tracker().trackNewExchangeRequestSuccess();
                Toast.makeText(this, R.string.exchange_requested, Toast.LENGTH_SHORT).show();

                Intent exchangeListActivityIntent = new Intent(this, ExchangesActivity.class);
                exchangeListActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(exchangeListActivityIntent);
            } else if (rootRequest.has(ERROR_PARAMETER)) {
                new Tracker().trackNewExchangeRequestFailed();
                showErrorDialog(rootRequest.get(ERROR_PARAMETER).getAsString());
            }
        } else {
            new Tracker().trackNewExchangeRequestFailed();
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }


    /**
     * Shows a failed call's error as the list shows its own: code 3 no connection, 1 wrong
     * credentials, 7 disabled user, any other the generic error.
     */
    private void showFailure(int code) {
        if (code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else if (code == EventCode.ERROR_WRONG_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
        } else if (code == EventCode.ERROR_DISABLED_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

    /**
     * Shows the server's message exactly as given, under the error title. The dialog adds no
     * buttons of its own.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(getString(R.string.error));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used only in request mode; the last branch sets the final destiny visibility. With no
     * return, the destiny date, hours and label are all hidden. With a return, the date and label
     * are shown and the destiny hours keep whatever changeHoursVisibility set. Example: hasReturn
     * true and isFullDayRequest false leave the date, the label and both destiny hours visible.
     */
    private void changeViewsVisibility(ExchangeConfig config) {
        if (config.isReturnFree()) {
            tvDestinyDate.setVisibility(View.GONE);
            tvDestinyStartHour.setVisibility(View.GONE);
            tvDestinyFinishHour.setVisibility(View.GONE);
        }
        this.changeHoursVisibility();
        if (hasReturn) {
            tvDestinyDate.setVisibility(View.VISIBLE);
            tvDestinyLabel.setVisibility(View.VISIBLE);
        } else {
            tvDestinyLabel.setVisibility(View.GONE);
            tvDestinyDate.setVisibility(View.GONE);
            tvDestinyStartHour.setVisibility(View.GONE);
            tvDestinyFinishHour.setVisibility(View.GONE);
        }
    }

    /**
     * Full-day requests hide all four hour views, and other requests show all four. It runs in
     * both modes. In request mode it runs before the return check, which may hide the destiny
     * hours again.
     */
    private void changeHoursVisibility() {
        if (isFullDayRequest) {
            tvOriginStartHour.setVisibility(View.GONE);
            tvOriginFinishHour.setVisibility(View.GONE);
            tvDestinyStartHour.setVisibility(View.GONE);
            tvDestinyFinishHour.setVisibility(View.GONE);
        } else {
            tvOriginStartHour.setVisibility(View.VISIBLE);
            tvOriginFinishHour.setVisibility(View.VISIBLE);
            tvDestinyStartHour.setVisibility(View.VISIBLE);
            tvDestinyFinishHour.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the extras again and parses each date string with DateUtils. Any date that DateUtils
     * marks invalid blanks its fields instead. The start date fills both the date view and the
     * start-hour view, while the finish date fills only the finish hour, so the finish day is
     * never shown.
     */
    private void fillScreen(Bundle bundle) {
        String name = bundle.getString(RequestExchangeActivity.CANDIDATE_NAME);
        tvCandidateName.setText(name);
        DateTime originStartDate = DateUtils.getDateTimeFromString(
                bundle.getString(RequestExchangeActivity.ORIGIN_START_DATE));

        DateTime originFinishDate = DateUtils.getDateTimeFromString(
                bundle.getString(RequestExchangeActivity.ORIGIN_FINISH_DATE));

        DateTime destinyStartDate = DateUtils.getDateTimeFromString(
                bundle.getString(RequestExchangeActivity.DESTINY_START_DATE));

        DateTime destinyFinishDate = DateUtils.getDateTimeFromString(
                bundle.getString(RequestExchangeActivity.DESTINY_FINISH_DATE));

        if (!DateUtils.isInvalidDate(originStartDate)) {
            tvOriginDate.setText(originStartDate.toString(DateFormats.DAY_MONTH_YEAR));
            tvOriginStartHour.setText(originStartDate.toString(DateFormats.HOURS_MINUTES));
        } else {
            tvOriginDate.setText("");
            tvOriginStartHour.setText("");
        }

        if(!DateUtils.isInvalidDate(destinyStartDate)) {
            tvDestinyDate.setText(destinyStartDate.toString(DateFormats.DAY_MONTH_YEAR));
            tvDestinyStartHour.setText(destinyStartDate.toString(DateFormats.HOURS_MINUTES));
        } else {
            tvDestinyDate.setText("");
            tvDestinyStartHour.setText("");
        }

        if(!DateUtils.isInvalidDate(originFinishDate)) {
            tvOriginFinishHour.setText(originFinishDate.toString(DateFormats.HOURS_MINUTES));
        } else {
            tvOriginFinishHour.setText("");
        }

        if(!DateUtils.isInvalidDate(destinyFinishDate)) {
            tvDestinyFinishHour.setText(destinyFinishDate.toString(DateFormats.HOURS_MINUTES));
        } else {
            tvDestinyFinishHour.setText("");
        }


    }

    /**
     * Arguments key and the two codes that ConfirmDialogFragment understands. The code picks both
     * the warning text and the service that the OK button launches.
     */
    private static final String DIALOG_ARGS = "code";
    private static final int CODE_ACCEPT = 0;
    private static final int CODE_REJECT = 1;


    /**
     * Static and built through newInstance so that the fragment manager can recreate it from its
     * arguments. Being static, it holds no reference to the activity instance, so it reads idForm
     * from the enclosing class.
     */
    public static class ConfirmDialogFragment extends DialogFragment{


        static ConfirmDialogFragment newInstance(int code) {

            ConfirmDialogFragment f = new ConfirmDialogFragment();

            // Supply the code as an argument.
            Bundle args = new Bundle();
            args.putInt(DIALOG_ARGS, code);
            f.setArguments(args);

            return f;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The code is read from the arguments, so it survives the fragment being recreated.
            final int code = getArguments().getInt(DIALOG_ARGS);
            String message = "";
            if (code == CODE_ACCEPT) {
                message = getString(R.string.accept_exchange_warging);
            } else if (code == CODE_REJECT) {
                message = getString(R.string.cancel_exchange_warging);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (code == CODE_ACCEPT) {
                                // The id is read when OK is pressed, not when the dialog was
                                // built. The loading icon started below is stopped by the matching
                                // event handler in the activity.
                                ValidateExchangeIntentService.launchService(getContext(), idForm);
                            } else if (code == CODE_REJECT) {
                                RejectExchangeIntentService.launchService(getContext(), idForm);
                            }
                            LoadingIconUtil.startLoading(getActivity());
                            dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismiss();
                        }
                    });

            return builder.create();
        }
    }

    /**
     * The two public entry points differ only in the code and the fragment tag. The tag names the
     * dialog within the fragment manager.
     */
    public void showAcceptExchangeDialog() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(CODE_ACCEPT);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "showAcceptExchangeDialog");
    }

    public void showRejectExchangeDialog() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(CODE_REJECT);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "showRejectExchangeDialog");
    }
}
