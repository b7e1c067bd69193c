/*
 * Shows the signed-in user's profile. A cached copy from preferences is drawn at once, then a
 * background service fetches a fresh one and posts a LoadProfileEvent that either repaints the
 * screen or shows an error message. paint clears the container and rebuilds it: a colored card
 * whose four header views take the first four headers, a white card with the remaining headers as
 * rows, then one card per profile card through addCard and addLine. addLine picks a phone, mail or
 * home icon from keywords in each row title, and previousLabelType, shared across calls, keeps a
 * run of same-type rows to one icon. In multi-URL flavors the toolbar, status bar, colored card
 * and icons take the secondary color from preferences.
 */
package com.jalranex.android.boldapp.usecase.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fewlaps.prettystrings.PrettyString;
import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.login.task.LoginWithIdentifierIntentService;
import com.jalranex.android.boldapp.usecase.profile.event.LoadProfileEvent;
import com.jalranex.android.boldapp.usecase.profile.task.LoadProfileIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.profile.Card;
import com.jalranex.boldapp.api.bean.profile.Header;
import com.jalranex.boldapp.api.bean.profile.UserProfile;
import com.jalranex.boldapp.api.bean.profile.Value;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity {

    /**
     * Profile currently shown. It is set from preferences in onCreate and replaced by each
     * successful LoadProfileEvent; paint reads it without a null check, so it must be set before
     * paint runs.
     */
    private UserProfile userProfile;
    private View rootView;
    private PrettyString prettyString = new PrettyString();
    /**
     * Row-type tags for previousLabelType; LABEL_UNDEFINED means the next recognised row draws its
     * icon.
     */
    private static final int LABEL_UNDEFINED = 0;
    private static final int LABEL_TLF = 1;
    private static final int LABEL_MAIL = 2;
    private static final int LABEL_ADDRESS = 3;
    /**
     * Kept across addLine calls, so consecutive rows of the same type share one icon. Reset by
     * paint and by each card, so a repaint or a new card draws its first icon again.
     */
    private int previousLabelType = LABEL_UNDEFINED;
    /**
     * Static, so the multi-URL override made in onCreate also stays for later instances; the
     * worker ID is appended to this base to form each avatar URL.
     */
    private static String AVATAR_BASE_URL = BuildConfig.API_URL_BASE + LoginWithIdentifierIntentService.PHOTO_ROUTE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        super.onCreate(savedInstanceState);
        (new Tracker()).trackContentView(Tracker.SCREEN_PROFILE);

        // Multi-URL flavors take the server from preferences instead of the build-time base.
        if (Flavors.isMultiURLEnabled()) {
            AVATAR_BASE_URL = PrefsManager.getBaseUrl(this) + LoginWithIdentifierIntentService.PHOTO_ROUTE;
        }

        rootView = findViewById(R.id.rootView);
        // The cached profile is drawn first so the screen is not empty while the service runs;
        // with nothing cached, the screen stays blank until the event arrives.
        userProfile = PrefsManager.loadUserProfile(this);
        if (userProfile != null) {
            paint();
            loadProfileImage();
        }

        // The refresh runs whether or not a cached profile exists; its result reaches
        // onEventMainThread only while the activity is resumed.
        LoadProfileIntentService.launchService(this);

        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }

    }

    /**
     * Picasso loads the image into the avatar view. Any failure here, including a missing cached
     * user whose getWorkerID call throws, is only reported to Crashlytics.
     */
    private void loadProfileImage() {
        User user = PrefsManager.loadUser(this);

        try {
            CircleImageView avatar = (CircleImageView) findViewById(R.id.iv_avatar);
            Picasso.with(this)
                    .load(AVATAR_BASE_URL + user.getWorkerID())
                    .into(avatar);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed. The service posts a plain, non-sticky event, so a
        // result that arrives while paused is dropped, though the service has already stored the
        // profile in preferences for the next onCreate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the service posts from its worker thread and this method
     * touches views. On failure the profile already on screen stays; any code not listed,
     * ERROR_UNKNOWN included, falls to the unknown-error message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadProfileEvent event) {

        if (event.code == EventCode.OK) {
            userProfile = event.userProfile;
            paint();
        } else  if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else  if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
        } else  if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

    private void paint() {

        // Clearing first keeps a repaint after the service result from stacking a second colored
        // card and duplicate profile cards.
        if(((LinearLayout) findViewById(R.id.continer)).getChildCount() > 0) {
            ((LinearLayout) findViewById(R.id.continer)).removeAllViews();
        }

        previousLabelType = LABEL_UNDEFINED;
        View colored = getLayoutInflater().inflate(R.layout.row_card_colored, null);
        ((LinearLayout) findViewById(R.id.continer)).addView(colored);

        if (Flavors.isMultiURLEnabled()) {
            View coloredCard =  findViewById(R.id.profile_card_colored);
            if (coloredCard != null) {
                coloredCard.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }
        }
        loadProfileImage();

        findViewById(R.id.coloredCard).setVisibility(View.VISIBLE);
        TextView header1 = (TextView) findViewById(R.id.main_header_1);
        TextView header2 = (TextView) findViewById(R.id.main_header_2);
        TextView header3 = (TextView) findViewById(R.id.main_header_3);
        TextView header4 = (TextView) findViewById(R.id.main_header_4);

        // Headers beyond the first four become rows. With six headers, indexes 0 to 3 fill
        // main_header_1 to 4 and indexes 4 and 5 become two lines in the white card; with fewer
        // than four, the unused header views keep their layout text.
        List<Header> header = userProfile.getHeader();

        if (header.size() >= 1) {
            // Only the first header capitalises every word; the others capitalise just their first
            // character.
            header1.setText(prettyString.capitalizeAllFirstChars(header.get(0).getValue()));
        }
        if (header.size() >= 2) {
            header2.setText(prettyString.capitalizeFirstChar(header.get(1).getValue()));
        }
        if (header.size() >= 3) {
            header3.setText(prettyString.capitalizeFirstChar(header.get(2).getValue()));
        }
        if (header.size() >= 4) {
            header4.setText(prettyString.capitalizeFirstChar(header.get(3).getValue()));
        }


        LinearLayout whiteCard = (LinearLayout) findViewById(R.id.profile_card_white);
        for (int i = 4; i < header.size(); i++) {
            addLine(whiteCard, header.get(i).getTitle(), header.get(i).getValue());
        }


        LinearLayout container = (LinearLayout) findViewById(R.id.continer);
        for (Card card : userProfile.getCards()) {
            addCard(container, card);
        }

    }

    /**
     * Appends one title/value row to layout. A title of a single space keeps an empty label that
     * still takes room, an empty title removes the label, and neither touches previousLabelType.
     * Other titles are matched in lowercase by substring: phone words first, then e-mail, then
     * address words, so "Teléfono móvil" gets the phone icon.
     */
    private void addLine(LinearLayout layout, String title, String value) {
        View row = getLayoutInflater().inflate(R.layout.line_card, null);

        TextView profileLabel = (TextView) row.findViewById(R.id.line_libel);
        TextView profileValue = (TextView) row.findViewById(R.id.line_value);
        ImageView icon = (ImageView) row.findViewById(R.id.label_icon);

        if (title.equals(" ")) {
            profileLabel.setText("");
        } else if (title.equals("")) {
            profileLabel.setVisibility(View.GONE);
        } else {
            profileLabel.setText(title);

            if ((title.toLowerCase().contains("teléfono")) || (title.toLowerCase().contains("teléf")) || (title.toLowerCase().contains("móvil"))) {
                // In a run such as "Teléfono" followed by "Móvil", only the first row sets the
                // phone icon; later rows in the run leave the icon view untouched.
                if (previousLabelType != LABEL_TLF) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
                    if (Flavors.isMultiURLEnabled()) {
                        icon.setColorFilter(PrefsManager.getColorSecundary(this));
                    } else {
                        icon.setColorFilter(getResources().getColor(R.color.primary));
                    }
                }
                // The icon stands in for the label, so the label is hidden and collapsed to zero
                // height.
                profileLabel.setVisibility(View.INVISIBLE);
                profileLabel.setHeight(0);
                previousLabelType = LABEL_TLF;
            } else if (title.toLowerCase().contains("e-mail")) {
                if (previousLabelType != LABEL_MAIL) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));
                    if (Flavors.isMultiURLEnabled()) {
                        icon.setColorFilter(PrefsManager.getColorSecundary(this));
                    } else {
                        icon.setColorFilter(getResources().getColor(R.color.primary));
                    }
                }
                profileLabel.setVisibility(View.INVISIBLE);
                profileLabel.setHeight(0);
                previousLabelType = LABEL_MAIL;
            } else if ((title.toLowerCase().contains("dirección")) || (title.toLowerCase().contains("calle")) ||
                      (title.toLowerCase().contains("ciudad")) || (title.toLowerCase().contains("código postal")) ||
                      (title.toLowerCase().contains("población"))){
                if (previousLabelType != LABEL_ADDRESS) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
                    if (Flavors.isMultiURLEnabled()) {
                        icon.setColorFilter(PrefsManager.getColorSecundary(this));
                    } else {
                        icon.setColorFilter(getResources().getColor(R.color.primary));
                    }
                }
                profileLabel.setVisibility(View.INVISIBLE);
                profileLabel.setHeight(0);
                previousLabelType = LABEL_ADDRESS;
            } else {
                // An unrecognised title clears the icon and resets the type, so a later phone,
                // mail or address row draws its icon again.
                icon.setImageDrawable(null);
                previousLabelType = LABEL_UNDEFINED;
            }
        }

        profileValue.setText(prettyString.capitalizeFirstChar(value));
        // Adding a row makes the target visible, so a card the layout starts hidden appears once
        // it has a line.
        layout.setVisibility(View.VISIBLE);
        layout.addView(row);
    }

    private void addCard(LinearLayout layout, Card card) {
        View row = getLayoutInflater().inflate(R.layout.row_card, null);
        TextView profileLabel = (TextView) row.findViewById(R.id.card_label);
        profileLabel.setText(card.getCardName());

        List<Value> values = card.getValues();
        previousLabelType = LABEL_UNDEFINED;
        LinearLayout profileCard = (LinearLayout) row.findViewById(R.id.profile_card);
        // Without a profile_card view, the whole card is skipped, title included.
        if (profileCard != null) {
            for (Value value : values) {
                addLine(profileCard, value.getTitle(), value.getValue());
            }
            layout.addView(row);
        }

    }
}
