/*
 * Lets the user search for an exchange candidate by name: the screen opens with the name passed in
 * the intent and searches at once, and pressing Enter repeats the search. A search with at least
 * three non-blank characters shows a loading icon and starts LoadCandidatesIntentService with the
 * text and the origin start date. Results are taken from a sticky LoadCandidatesEvent on the
 * EventBus, received only while the activity is resumed. Depending on the event's code, the
 * activity fills the RecyclerView, shows the empty view or shows an error message.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.DividerItemDecoration;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.adapter.SearchCandidateAdapter;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadCandidatesEvent;
import com.jalranex.android.boldapp.usecase.exchanges.task.LoadCandidatesIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.android.boldapp.utils.SoftKeyboardUtil;
import com.jalranex.boldapp.api.bean.exchange.CandidateList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCandidateActivity extends BaseActivity {
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.root_view)
    View rootView;
    @Bind(R.id.tv_empty_view)
    TextView emptyView;
    /**
     * Origin start date read from the intent in onCreate and passed unchanged to every search
     * request.
     */
    private String originDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_candidate);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The intent must carry extras: with none, getExtras() returns null and this line throws.
        originDate = getIntent().getExtras().getString(RequestExchangeActivity.ORIGIN_START_DATE);
        String candidateName = getIntent().getExtras().getString(RequestExchangeActivity.KEY_CANDIDATE_NAME);
        etSearch.setText(candidateName);
        // A result left for an earlier search screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(LoadCandidatesEvent.class);
        // Searches at once with the prefilled name, so a name under three characters shows the
        // too-short toast on opening. The result can only arrive after onResume registers, so the
        // RecyclerView is set up by then.
        doSearch();
        setEnterKeyListeners();
        setupRecyclerView(new DividerItemDecoration(this), new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));


        /**
         * APPEARANCE
         */
        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }
            // The status bar colour can only be set from API 21 (Lollipop); older devices keep the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause. The result is sticky, so one posted while
        // the activity is paused is delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void setupRecyclerView(DividerItemDecoration itemDecoration, LinearLayoutManager layoutManager) {
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void setEnterKeyListeners() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View viewListener, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or D-pad centre searches, so one press starts one
                // search. Returning true consumes it so the EditText gets no Enter, and every
                // other key is passed on.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch() {
        // The trimmed text must have at least three characters: "ab " trims to "ab" (length 2) and
        // only shows the toast, while "abc" starts a search.
        String word = etSearch.getText().toString().trim();
        if (word.equals("") || word.length() <= 2) {
            Toast.makeText(this, R.string.word_too_short, Toast.LENGTH_SHORT).show();
        } else {
            // The loading icon started here is stopped in onEventMainThread whatever the result
            // code.
            LoadingIconUtil.startLoading(this);
            SoftKeyboardUtil.hideKeyboard(this, etSearch);
            LoadCandidatesIntentService.launchService(this, etSearch.getText().toString().trim(), originDate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LoadCandidatesEvent event) {
        // Removing the consumed sticky event keeps it from being delivered again when the activity
        // re-registers in the next onResume.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        if (event.code == EventCode.OK) {
            CandidateList candidateList = event.candidateList;
            // A null or empty list counts as no results: the empty text replaces the list.
            if (candidateList == null || candidateList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                SearchCandidateAdapter adapter = new SearchCandidateAdapter(this, candidateList);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
        } else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }
}
