/*
 * Drives the login screen: it collects a user name, a password and, in multi-URL builds, a client
 * identifier, launches an intent service to check them, and reacts to the result event posted on
 * the EventBus. onCreate binds views, prefills fields and picks the first layout through
 * setupMultiURL. Results are received only between onResume and onPause, while the activity is
 * registered. In multi-URL builds the screen switches between a client-code form and a credentials
 * form, and an OK_CLIENT_CODE result moves it from the first to the second. The identifier, colors
 * and login image are read from PrefsManager.
 */
package com.jalranex.android.boldapp.usecase.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.MainActivity;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.login.event.LoginEvent;
import com.jalranex.android.boldapp.usecase.login.event.LoginWithIdentifierEvent;
import com.jalranex.android.boldapp.usecase.login.task.LoginIntentService;
import com.jalranex.android.boldapp.usecase.login.task.LoginWithIdentifierIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.android.boldapp.utils.SoftKeyboardUtil;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    /**
     * The generated view binder fills these fields during ButterKnife.bind; they are
     * package-visible so it can assign them.
     */
    @Bind(R.id.et_user) EditText etUser;
    @Bind(R.id.et_password) EditText etPassword;
    @Bind(R.id.et_identifier) EditText etIdentifier;
    @Bind(R.id.tv_error) TextView wrongLoginMessage;
    @Bind(R.id.checkBoxStayLogged) CheckBox cbStayLogged;
    @Bind(R.id.ll_identifier) LinearLayout llChangeIdentifier;
    @Bind(R.id.tv_connected_to) TextView tvConnectedTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because the binder looks views up in the inflated
        // layout. It must also come before any use of the fields below.
        ButterKnife.bind(this);
        new Tracker().trackContentView(Tracker.SCREEN_LOGIN);
        setEnterKeyListeners();

        //Assign values for login in demo mode
        if(BuildConfig.FLAVOR.equals(Flavors.DEMO_BOLDAPP)){
            // Demo builds prefill test credentials only when the identifier field's text is
            // "0001".
            if(etIdentifier.getText().toString().equals("0001")) {
                etUser.setText("test");
                etPassword.setText("test");
            }
        }

        final Bundle extras = getIntent().getExtras();
        // A user name passed in the launching intent replaces any prefilled one and clears the
        // password, because this block runs after the demo prefill.
        if(extras != null && extras.getString("user") != null){
            etUser.setText(extras.getString("user"));
            etPassword.setText("");
        }

        // Both identifier views start hidden; setupMultiURL and the form switches below show them
        // again when needed.
        findViewById(R.id.tv_change_identifier).setVisibility(View.GONE);
        findViewById(R.id.et_identifier).setVisibility(View.GONE);

        //Assign values for login in normal mode
        setupMultiURL();

        //Stay logged in option
        cbStayLogged.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The preference is written on every toggle, so login does not save it separately.
                PrefsManager.setStayLogged(LoginActivity.this, checked);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registering here and unregistering in onPause means the @Subscribe handlers run only
        // while the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    //Enter key listener
    private void setEnterKeyListeners(){
        // One listener serves both fields. Enter or D-pad center on the user field moves focus to
        // the password field and shows the keyboard; on the password field it submits through
        // login(). Returning true consumes the key, while other keys and key-ups return false so
        // the field handles them as usual.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (view.getId() == etUser.getId()) {
                        etPassword.requestFocus();
                        SoftKeyboardUtil.showKeyboard(LoginActivity.this, etPassword);
                        return true;
                    } else if (view.getId() == etPassword.getId()) {
                        login();
                        return true;
                    }
                }
                return false;
            }
        };
        etUser.setOnKeyListener(onKeyListener);
        etPassword.setOnKeyListener(onKeyListener);
    }

    @OnClick(R.id.but_login)
    public void login() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        String username = etUser.getText().toString().trim();
        String password = etPassword.getText().toString();
        String identifier;
        // A visible identifier field means the client-code form is showing, so its text is used
        // and saved; otherwise the stored identifier is used.
        if(etIdentifier.getVisibility() == View.VISIBLE) {
            identifier = etIdentifier.getText().toString();
            PrefsManager.saveIdentifier(this, identifier);
        }
        else{
            identifier = PrefsManager.getIdentifier(this);
        }
        SoftKeyboardUtil.hideKeyboard(this, etPassword);

        // Any earlier error is cleared first, so a stale message does not stay next to a new
        // attempt.
        if (wrongLoginMessage.getVisibility() == View.VISIBLE) {
            wrongLoginMessage.setVisibility(View.GONE);
        }

        // An empty user name or password shows the wrong-login message and launches no service.
        // For example, "  bob " with an empty password shows the error, while "  bob " with
        // password "x" sends user "bob".
        if (username.equals("") || password.equals("")) {
            wrongLoginMessage.setVisibility(View.VISIBLE);
            wrongLoginMessage.setText(getText(R.string.error_wrong_login));
        } else {
            // The error callbacks stop this loading indicator; on success the activity finishes
            // instead.
            LoadingIconUtil.startLoading(this);
            if(Flavors.isMultiURLEnabled()) {
                //Intent request url
                LoginWithIdentifierIntentService.launchService(this, username, password, identifier);
            }else{
                LoginIntentService.launchService(this, username, password);
            }
        }
    }

    //Only for multiURL
    public void testNewClientCode() {
        // Checks the client code alone through the identifier-only service call. It uses the typed
        // identifier when the field is visible, and the stored one otherwise.
        if(etIdentifier.getVisibility() == View.VISIBLE) {
            LoginWithIdentifierIntentService.launchService(this, etIdentifier.getText().toString());
            LoadingIconUtil.startLoading(this);
        }
        else {
            LoginWithIdentifierIntentService.launchService(this, PrefsManager.getIdentifier(this));
        }
        // INVISIBLE keeps the message's space in the layout, unlike the GONE used in login().
        if (wrongLoginMessage.getVisibility() == View.VISIBLE) {
            wrongLoginMessage.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.buttonPrivatePolicy)
    public void urlPrivatePolicy(){
        // Opens the legal page in whatever app handles ACTION_VIEW for that address.
        Uri url = Uri.parse("http://legal.example/app-legal-advice.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(intent);
    }

    //CALLBACKS

    //Only for multiURL
    @OnClick(R.id.but_test_client_code)
    public void testClientCode() {
        testNewClientCode();
    }

    //Only for multiURL
    @OnClick({R.id.tv_connected_to, R.id.tv_change_identifier})
    public void goClientCodeScreen(){
        // Only swaps layouts; no request is made until the user taps the test button.
        testClientCodeScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Tracker tracker = new Tracker();

        // OK opens the main screen. OK_CLIENT_CODE stores the identifier and switches to the
        // credentials form. Every other code is tracked as a failed login and picks its message,
        // with serverDown as the fallback for any unlisted code.
        if (event.code == EventCode.OK) {
            tracker.trackLogin(true);
            successLogin();

        } else if(event.code == EventCode.OK_CLIENT_CODE){
            // Saved before loginScreen, because loginScreen reads the identifier back from
            // PrefsManager for the connected-to label and for its prefill check.
            PrefsManager.saveIdentifier(this, etIdentifier.getText().toString());
            wrongLoginMessage.setVisibility(View.GONE);
            loginScreen();
        } else {
            tracker.trackLogin(false);
            if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
                wrongLogin();
            } else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
                wrongLoginDisabledCredentials();
            } else if (event.code == EventCode.NO_INTERNET_CONNECTION){
                noInternetConnection();
            } else {
                serverDown();
            }
        }
    }
    //Only for multiURL
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginWithIdentifierEvent event) {

        // Same dispatch as for LoginEvent, but with no tracking and with an extra
        // ERROR_WRONG_IDENTIFIER branch for a rejected client code.
        if (event.code == EventCode.OK) {
            successLogin();
        } else if(event.code == EventCode.OK_CLIENT_CODE){
            PrefsManager.saveIdentifier(this, etIdentifier.getText().toString());
            wrongLoginMessage.setVisibility(View.GONE);
            loginScreen();
        } else {
            if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
                wrongLogin();
            } else if(event.code == EventCode.ERROR_DISABLED_CREDENTIALS){
                wrongLoginDisabledCredentials();
            }else if (event.code == EventCode.NO_INTERNET_CONNECTION){
                noInternetConnection();
            } else if(event.code == EventCode.ERROR_WRONG_IDENTIFIER){
                wrongIdentifier();
            } else {
                serverDown();
            }
        }
    }

    //CALLBACKS AUX
    private void wrongIdentifier(){
        // Each error helper stops the loading indicator and shows one message in the shared error
        // view; they differ only in the string shown.
        LoadingIconUtil.stopLoading(this);
        wrongLoginMessage.setVisibility(View.VISIBLE);
        wrongLoginMessage.setText(R.string.error_wrong_identifier);
    }

    private void noInternetConnection(){
        LoadingIconUtil.stopLoading(this);
        wrongLoginMessage.setVisibility(View.VISIBLE);
        wrongLoginMessage.setText(R.string.error_no_internet);
    }

    private void successLogin(){
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the main screen
        // does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void wrongLogin(){
        LoadingIconUtil.stopLoading(this);
        wrongLoginMessage.setVisibility(View.VISIBLE);
        wrongLoginMessage.setText(R.string.error_wrong_login);
    }

    private void wrongLoginDisabledCredentials(){
        LoadingIconUtil.stopLoading(this);
        wrongLoginMessage.setVisibility(View.VISIBLE);
        wrongLoginMessage.setText(R.string.error_disabled_login);
    }

    private void serverDown(){
        LoadingIconUtil.stopLoading(this);
        wrongLoginMessage.setVisibility(View.VISIBLE);
        wrongLoginMessage.setText(R.string.error_server_down);
    }

    //CALLBACK AUX ONLY FOR MULTIURL
    private void loginScreen() {
        // Switches to the credentials form. It swaps the default logo for the client logo, shows
        // the login controls, hides the client-code controls, and applies the client's colors from
        // PrefsManager.
        LoadingIconUtil.stopLoading(this);
        findViewById(R.id.logoDefault).setVisibility(View.GONE);
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
        findViewById(R.id.but_login).setVisibility(View.VISIBLE);
        findViewById(R.id.checkBoxStayLogged).setVisibility(View.VISIBLE);
        findViewById(R.id.but_test_client_code).setVisibility(View.GONE);
        findViewById(R.id.information_label).setVisibility(View.GONE);
        findViewById(R.id.tv_connected_to).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_connected_to).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_change_identifier).setVisibility(View.VISIBLE);
        etIdentifier.setVisibility(View.GONE);
        llChangeIdentifier.setVisibility(View.VISIBLE);
        tvConnectedTo.setText(PrefsManager.getIdentifier(this));
        etUser.setVisibility(View.VISIBLE);
        etPassword.setVisibility(View.VISIBLE);
        loadLoginImage();
        findViewById(R.id.relativeLayout).setBackgroundColor(PrefsManager.getColorBackground(this));
        findViewById(R.id.but_login).setBackgroundColor(PrefsManager.getColorSecundary(this));
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this));

        // The identifier "test" prefills test credentials. Any other identifier clears both
        // fields, so values entered for a previous client do not carry over.
        if(PrefsManager.getIdentifier(this).equals("test")){
            etUser.setText("test");
            etPassword.setText("test");
        }else{
            etUser.setText("");
            etPassword.setText("");
        }

    }

    private void testClientCodeScreen() {
        // Reverses loginScreen: it hides the credential controls, shows the identifier field
        // filled with the stored identifier, and restores the app's default colors.
        findViewById(R.id.logo).setVisibility(View.GONE);
        findViewById(R.id.logoDefault).setVisibility(View.VISIBLE);
        findViewById(R.id.but_login).setVisibility(View.GONE);
        findViewById(R.id.checkBoxStayLogged).setVisibility(View.GONE);
        findViewById(R.id.but_test_client_code).setVisibility(View.VISIBLE);
        findViewById(R.id.information_label).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_change_identifier).setVisibility(View.VISIBLE);
        etPassword.setVisibility(View.GONE);
        etUser.setVisibility(View.GONE);
        etIdentifier.setVisibility(View.VISIBLE);
        llChangeIdentifier.setVisibility(View.GONE);
        etIdentifier.setText(PrefsManager.getIdentifier(this));
        findViewById(R.id.relativeLayout).setBackgroundColor(getResources().getColor(R.color.primary_light));
        findViewById(R.id.but_login).setBackgroundColor(getResources().getColor(R.color.primary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_transparent));
    }

    private void loadLoginImage(){
        // The user data is loaded before the image address is read from PrefsManager. If loading
        // fails, Picasso shows the bundled outline logo instead.
        PrefsManager.loadUser(this);
        ImageView iCompanyLogo = (ImageView) findViewById(R.id.logo);
        Picasso.with(this).load(PrefsManager.getLoginImage(this))
                .error(R.drawable.bold_workplanner_logo_outline).into(iCompanyLogo);
    }

    private void setupMultiURL() {
        // Outside multi-URL builds neither form switch runs, and the layout stays as inflated.
        // With a stored identifier of "test", the client-code form opens and tapping the
        // identifier row reveals the editable field; any other identifier goes straight to the
        // credentials form.
        if(Flavors.isMultiURLEnabled()){
            if("test".equals(PrefsManager.getIdentifier(this))) {
                testClientCodeScreen();
                llChangeIdentifier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llChangeIdentifier.setVisibility(View.GONE);
                        etIdentifier.setVisibility(View.VISIBLE);
                        etIdentifier.setText(PrefsManager.getIdentifier(LoginActivity.this));
                    }
                });
            }else{
                loginScreen();
            }
        }
    }
}
