/*
 * Shows the account screen: login status with a login/logout button, member details when logged
 * in, a link to the membership card, and a push-notification toggle. State comes from the
 * AppSettings singleton and AppUtils preferences. onCreate builds the view from that state, and
 * onRestart refreshes it after LoginActivity returns. The action-bar menu button opens
 * MenuPageActivity with request code 4, and onActivityResult turns the chosen page index into a
 * new activity and finishes this one. The activity registers with MainService on creation.
 */
package com.synerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

public class AccountPageActivity extends SherlockActivity implements
    OnClickListener, ResultListener, AppFolders {
    private boolean pushEnabled;
    private TextView loginStatusText;
    private Button loginButton;
    private FrameLayout vipLayout;
    private RadioButton pushRadio;
    private TextView membershipText;
    private LinearLayout memberLayout;
    private TextView memberNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_page);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflated with a null parent, so its layout params come from the setCustomView call below
        // rather than from the XML root.
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar, null);
        actionBar.setCustomView(actionbarView, new ActionBar.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // setDisplayOptions replaces all earlier flags, leaving only the custom view shown, with
        // no home icon or title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageButton menuButton = (ImageButton) actionbarView.findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);
        TextView title = (TextView) actionbarView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.account));

        loginStatusText = (TextView) findViewById(R.id.tv_login_logout);
        loginButton = (Button) findViewById(R.id.btn_login_logout);
        loginButton.setOnClickListener(this);

        memberLayout = (LinearLayout) findViewById(R.id.layout_member);
        membershipText = (TextView) findViewById(R.id.membership);
        memberNameText = (TextView) findViewById(R.id.member_name);

        vipLayout = (FrameLayout) findViewById(R.id.layout_showvip);
        vipLayout.setOnClickListener(this);

        pushRadio = (RadioButton) findViewById(R.id.radiobtn_push);
        // The field, not the RadioButton, holds the real toggle state; the click handler flips it
        // and then updates the button.
        pushEnabled = AppUtils.isPushEnabled(this);
        if(pushEnabled) {
            pushRadio.setChecked(true);
        } else {
            pushRadio.setChecked(false);
        }
        pushRadio.setOnClickListener(this);

        // When logged out, the member block is hidden; when logged in, it is filled with
        // membership and name from AppSettings.
        if(!AppSettings.getInstance().getLoggedIn()) {
            loginStatusText.setText(getResources().getString(R.string.account_hint_1));
            loginButton.setText(getResources().getString(R.string.login));
            memberLayout.setVisibility(View.GONE);
        } else {
            loginStatusText.setText(getResources().getString(R.string.account_hint_2));
            loginButton.setText(getResources().getString(R.string.logout));
            memberLayout.setVisibility(View.VISIBLE);
            membershipText.setText(AppSettings.getInstance().getMembership());
            memberNameText.setText(AppSettings.getInstance().getMemberName());
        }

        // Only the page-switch path in onActivityResult unregisters before finishing.
        MainService.registerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only the logged-in state, which covers a return from LoginActivity after a
        // successful login; the logged-out state is set directly by the logout click.
        if(AppSettings.getInstance().getLoggedIn()) {
            loginStatusText.setText(getResources().getString(R.string.account_hint_2));
            loginButton.setText(getResources().getString(R.string.logout));
            memberLayout.setVisibility(View.VISIBLE);
            membershipText.setText(AppSettings.getInstance().getMembership());
            memberNameText.setText(AppSettings.getInstance().getMemberName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int pageIndex;
        switch(requestCode) {
        // Request code 4 is the one the menu button uses in onClick.
        case 4:
            if(resultCode == Activity.RESULT_OK) {   
                Bundle b = data.getExtras();
                pageIndex = b.getInt("page_index");

                // Index 4 is this account page, so choosing it keeps the current screen; any other
                // index starts the mapped page and closes this one, e.g. index 3 opens
                // EventsPageActivity with page_index 3 in its extras.
                if(pageIndex != 4) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putInt("page_index", pageIndex);
                    intent.putExtras(bundle);

                    switch(pageIndex) {
                    case 0:
                        intent.setClass(this, HomePageActivity.class);
                        break;
                    // Indices 1 and 2 open the same activity and differ only in the page_index
                    // extra passed along.
                    case 1:
                        intent.setClass(this, DealsMerchantPageActivity.class);
                        break;
                    case 2:
                        intent.setClass(this, DealsMerchantPageActivity.class);
                        break;
                    case 3:
                        intent.setClass(this, EventsPageActivity.class);
                        break;
                    case 5:
                        intent.setClass(this, FavoritePageActivity.class);
                        break;
                    case 6:
                        intent.setClass(this, SettingPageActivity.class);
                        break;
                    }
                    this.startActivity(intent);
                    // Unregisters first, matching the registration in onCreate.
                    MainService.unregisterActivity(this);
                    this.finish();
                }
            }
            break;
        }
    }

    @Override
    public void onResult(Object... params) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back stops MainService and returns true, which consumes the key, so the default back
        // handling does not run and the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent service = new Intent();
            service.setClass(this, MainService.class);
            stopService(service);

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch(v.getId()) {
        case R.id.btn_menu:
            intent = new Intent();
            intent.setClass(this, MenuPageActivity.class);
            startActivityForResult(intent, 4);
            // The menu slides in from below while this page fades out.
            overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
            break;
        case R.id.layout_showvip:
            intent = new Intent();
            intent.setClass(this, CardActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_login_logout:
            // When logged out, opens LoginActivity with a "come from" extra of 1. When logged in,
            // sends request 22, clears the stored login, clears the flag and resets the view at
            // once, without waiting for a reply.
            if(!AppSettings.getInstance().getLoggedIn()) {
                intent = new Intent();
                intent.putExtra("come from", 1);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            } else {
                MainService.enqueueTask(new ServiceRequest(22, this));
                AppUtils.clearMemberLogin(this);
                AppSettings.getInstance().setLoggedIn(false);
                loginStatusText.setText(getResources().getString(R.string.account_hint_1));
                loginButton.setText(getResources().getString(R.string.login));
                memberLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.radiobtn_push:
            // Clicking a RadioButton cannot uncheck it, so the state is flipped in the field and
            // pushed to the button with setChecked. The new value is saved, and then push
            // registration is turned on or off to match.
            pushEnabled = !pushEnabled;
            if(pushEnabled) {
                pushRadio.setChecked(true);
            } else {
                pushRadio.setChecked(false);
            }

            AppUtils.setPushEnabled(this, pushEnabled);

            if(pushEnabled) {
                XGPushManager.registerPush(getApplicationContext());
            } else {
                XGPushManager.unregisterPush(getApplicationContext());
            }
            break;
        }
    }
}
