/*
 * Shows the user's exchanges in a list that loads in pages of about ten rows and grows as the user
 * scrolls. onCreate binds the views, starts the config and first-page background services, and
 * attaches the adapter to one shared ExchangeList. Results come back as EventBus events handled on
 * the main thread while the screen is resumed. Each successful page is appended to that list and
 * the pending count is recomputed over all rows. A full first page installs a scroll listener that
 * requests further ranges through customLoadMoreDataFromApi, and failed loads show an error
 * message chosen by the event code.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.DividerItemDecoration;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.exchanges.adapter.ExchangeAdapter;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadExchangeConfigEvent;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadExchangesEvent;
import com.jalranex.android.boldapp.usecase.exchanges.task.LoadExchangeConfigIntentService;
import com.jalranex.android.boldapp.usecase.exchanges.task.LoadExchangesIntentService;
import com.jalranex.android.boldapp.usecase.permission.adapter.EndlessRecyclerViewScrollListener;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.exchange.Exchange;
import com.jalranex.boldapp.api.bean.exchange.ExchangeList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangesActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.fab)
    FloatingActionButton floatingActionButton;

    @Bind(R.id.rootView)
    View rootView;

    @Bind(R.id.tv_pending_exchanges)
    TextView tvPendingExchanges;

    private ExchangeAdapter adapter;
    /**
     * Single list shared with the adapter; pages are appended to it and it is never cleared, so
     * the adapter sees every row loaded so far.
     */
    private ExchangeList exchangeList = new ExchangeList();
    private LinearLayoutManager layoutManager;
    /**
     * Start and end of the last range asked of LoadExchangesIntentService: 0 and 10 for the first
     * page, then moved forward by customLoadMoreDataFromApi. A value of 0 here is how the event
     * handler recognises the first page.
     */
    private int first;
    private int last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchanges);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        new Tracker().trackContentView(Tracker.SCREEN_EXCHANGES);

        // The LoadExchangesEvent handler stops this icon, whatever code the event carries.
        LoadingIconUtil.startLoading(this);
        LoadExchangeConfigIntentService.launchService(this);

        setFabButtonClickListener();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        first = 0;
        last = 10;

        setupRecyclerView(dividerItemDecoration, layoutManager);
        // The first page is requested before the adapter exists. Its result reaches only the event
        // handler, which is registered from onResume, so the adapter is set by then.
        LoadExchangesIntentService.launchService(this, first, last);

        adapter = new ExchangeAdapter(this, exchangeList);
        recyclerView.setAdapter(adapter);

        //set color secundary
        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The subscription lasts from onResume to onPause, so the handlers below run only while
        // the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens RequestExchangeActivity and leaves this screen on the back stack.
     */
    private void setFabButtonClickListener() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangesActivity.this, RequestExchangeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupRecyclerView(DividerItemDecoration dividerItemDecoration, LinearLayoutManager layoutManager) {
        // A fixed size lets RecyclerView skip re-measuring itself when rows are inserted.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    //***************
    //Load more logic
    private void customLoadMoreDataFromApi(int offset) {
        // 1 store the offset of the next page
        this.first = offset + 1;
        // 2 compute the end of the requested range
        this.last = first + 10;
        // 3 fetch new data
        LoadExchangesIntentService.launchService(ExchangesActivity.this, first, last);
    }


    /**
     * Creates the adapter only if none exists; since onCreate always creates one, the usual path
     * is notifyDataSetChanged.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ExchangeAdapter(this, exchangeList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadExchangesEvent event){
        LoadingIconUtil.stopLoading(this);
        if (event.code == EventCode.OK) {
            //Carregar a lista de exchanges
            ExchangeList exchangeListEvent = event.exchangeList;
            exchangeList.addAll(exchangeListEvent);

            setupAdapter();

            // If the adapter counts one row per list entry, then with 10 rows held and 10 new
            // ones, curSize is 20 and the insertion is reported as 10 rows starting at position
            // 10.
            int curSize = adapter.getItemCount();
            adapter.notifyItemRangeInserted(curSize - exchangeListEvent.size(), exchangeListEvent.size());


            // Pending exchanges are counted over the whole list, not just the new page; when the
            // count is zero the text is left as it was.
            int pendingExchanges = 0;
            for (Exchange exchange : exchangeList) {
                if (exchange.getStatus() == Exchange.STATUS_PENDING) {
                    pendingExchanges += 1;
                }
            }
            if (pendingExchanges > 0) {
                String txt = getResources().getQuantityString(R.plurals.pending_exchanges, pendingExchanges, pendingExchanges);
                tvPendingExchanges.setText(txt);
            }

            // A full first page (rows 1 to 10) may have more after it: one listener then asks for the
            // next pages.
            if(first == 0 && exchangeList.size() == last) {
                // Later pages cannot add a second listener, because customLoadMoreDataFromApi sets
                // first to at least 1.
                recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        LoadingIconUtil.startLoading(ExchangesActivity.this);
                        // With 10 loaded, the range 11 to 21 is requested.
                        customLoadMoreDataFromApi(totalItemsCount);
                    }
                });
            }
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            // Each known failure code has its own message; any other code shows the unknown-error
            // message.
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
        } else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadExchangeConfigEvent event){
        //It does nothing.
    }

}
