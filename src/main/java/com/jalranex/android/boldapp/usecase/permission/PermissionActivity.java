/*
 * Shows the user's permissions as a paged, endlessly scrolling list. onCreate asks
 * LoadPermissionsIntentService for the first range and starts a loading icon. Each result comes
 * back as a sticky LoadPermissionsEvent, handled on the main thread while the activity is
 * registered between onResume and onPause. A successful result is appended to the one
 * permissionsList shared with the adapter, compared with the saved copy to mark status changes as
 * not seen, then saved again and shown; a failure shows an error message. The scroll listener's
 * onLoadMore requests the next range.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.MainActivity;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.DividerItemDecoration;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.permission.adapter.EndlessRecyclerViewScrollListener;
import com.jalranex.android.boldapp.usecase.permission.adapter.PermissionAdapter;
import com.jalranex.android.boldapp.usecase.permission.event.LoadPermissionsEvent;
import com.jalranex.android.boldapp.usecase.permission.task.LoadPermissionsIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.Permission;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.fab)
    FloatingActionButton floatingActionButton;
    @Bind(R.id.rootView)
    View rootView;

    /**
     * Bounds of the range last requested from the service; they are set before each launch.
     */
    private int first;
    private int last;

    /**
     * One list instance for the whole screen: pages accumulate in it, the adapter reads it, and it
     * is saved whole after each page.
     */
    private PermissionsList permissionsList = new PermissionsList();
    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A load result left for an earlier list screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(LoadPermissionsEvent.class);
        new Tracker().trackContentView(Tracker.SCREEN_PERMISSIONS);

        // Hidden until the first successful load makes it visible.
        floatingActionButton.setVisibility(View.INVISIBLE);
        setupRecyclerView(new DividerItemDecoration(this), new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        first = 0;
        // The first request covers 0 to 30; later pages use a span of 10 set in
        // customLoadMoreDataFromApi.
        last = 30;
        LoadPermissionsIntentService.launchService(PermissionActivity.this, first, last);
        LoadingIconUtil.startLoading(this);

        setFabButtonClickListener();

        cancelAllNotifications();

        //custom colors enabled
        if (Flavors.isMultiURLEnabled()) {
            View viewToolbar = findViewById(R.id.toolbar);
            if (viewToolbar != null)
                viewToolbar.setBackgroundColor(PrefsManager.getColorSecundary(PermissionActivity.this));

            //this is for status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(PermissionActivity.this));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering replays the sticky load event if it was posted while the screen was paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Leaving the screen clears the not-seen markers that the event handler sets.
        PrefsManager.resetNotSeenNewPermissions(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // Back starts MainActivity in a new, cleared task instead of returning to the previous
        // screen; the default back handling is not called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    private void setupRecyclerView(DividerItemDecoration dividerItemDecoration, LinearLayoutManager linearLayoutManager) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                LoadingIconUtil.startLoading(PermissionActivity.this);
                customLoadMoreDataFromApi(totalItemsCount);
            }
        });
    }

    // Requests the next page of permissions, starting after the given offset
    private void customLoadMoreDataFromApi(int offset) {
        // For example, 30 items loaded gives first 31 and last 41.
        this.first = offset + 1;
        this.last = this.first + 10;

        LoadPermissionsIntentService.launchService(PermissionActivity.this, first, last);
    }


    private void setFabButtonClickListener() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionActivity.this.startActivity(new Intent(PermissionActivity.this, RequestPermissionActivity.class));
                new Tracker().trackNewPermissionRequest(Tracker.SCREEN_PERMISSIONS);
            }
        });
    }

    private void setupAdapter() {
        if (adapter == null) {
            // The adapter wraps permissionsList itself, so later pages only need a notify.
            adapter = new PermissionAdapter(PermissionActivity.this, permissionsList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app posted and forgets which permissions were already
        // notified.
        notificationManager.cancelAll();
        PrefsManager.resetNotifiedPermissions(this);
    }

    /**
     * Sticky, so a result posted before registration is still delivered; the event is removed at
     * once so it is not handled twice, for example after the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LoadPermissionsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        if (event.code == EventCode.OK) {
            // The saved list is read before the new page is saved over it, so it still holds the
            // previous state to compare against.
            PermissionsList oldPermList = PrefsManager.loadSavedPermissions(this);
            floatingActionButton.setVisibility(View.VISIBLE);
            PermissionsList newPermList = event.permissionsList;

            permissionsList.addAll(newPermList);

            if (oldPermList != null && !oldPermList.isEmpty()) {
                // Any permission whose status differs from its saved copy with the same ID is
                // marked as not seen; each matching pair adds a mark.
                for (Permission oldPerm : oldPermList) {
                    for (Permission newPerm : permissionsList) {
                        if (oldPerm.getID() == newPerm.getID() && oldPerm.getStatus() != newPerm.getStatus()) {
                            PrefsManager.addNotSeenNewPermission(this, oldPerm.getID());
                        }
                    }
                }
            }

            PrefsManager.savePermissions(this, permissionsList);
            setupAdapter();
            // New rows sit at the end: with 40 items after adding a page of 10, the insert starts
            // at 30.
            int positionStart = adapter.getItemCount() - newPermList.size();
            adapter.notifyItemRangeInserted(positionStart, newPermList.size());

        } else {
            if (event.code == EventCode.NO_INTERNET_CONNECTION) {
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

}
