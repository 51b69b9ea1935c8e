/*
 * Lets the user sign in with email and password, or leave for the sign-up screen or a
 * forgot-password web page. The login button checks that both fields are filled, enqueues request
 * 1 with MainService and stores the typed values in AppSettings. MainService then hands the reply
 * to onResult. On success the profile is saved and marked logged in. The screen then just finishes
 * when its launch extra "come from" is 1; otherwise it opens HomePageActivity first and then
 * finishes.
 */
package com.synerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.AppSettings;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, ResultListener, AppFolders {

    private com.c.a.a_2 imageLoader;

    private EditText emailEdit;
    private EditText passwordEdit;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the display awake while the form is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());


        ImageView bg = (ImageView) findViewById(R.id.img_bg);
        imageLoader.a(bg, "assets/welcome_bg_1.jpg");

        ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        emailEdit = (EditText) findViewById(R.id.edittext_email);
        passwordEdit = (EditText) findViewById(R.id.edittext_password);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        Button btnForgot = (Button) findViewById(R.id.btn_forggot);
        btnForgot.setOnClickListener(this);
        Button btnSignUp = (Button) findViewById(R.id.btn_signup);
        btnSignUp.setOnClickListener(this);


        // Registering makes this screen the receiver of MainService results. Each exit below
        // unregisters first.
        MainService.registerActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                MainService.unregisterActivity(this);
                finish();
                // Closes with a slide-down animation that matches how the screen was opened from
                // the menu side.
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_to_down);
                break;
            case R.id.btn_forggot:
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                // Opens the forgot-password page outside the app with ACTION_VIEW; this screen
                // stays registered and open underneath.
                it.setData(Uri.parse("http://m.vipclub.example/index.php/member/index/forgot-password"));
                startActivity(it);
                break;
            case R.id.btn_signup:
                Intent intent = new Intent();
                intent.setClass(this, SignUpActivity.class);
                startActivity(intent);
                // Sign-up replaces the login screen rather than stacking on it.
                MainService.unregisterActivity(this);
                finish();
                overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
                break;
            case R.id.btn_login:
                String email = emailEdit.getText().toString();
                // Text is not trimmed, so only a truly empty field is refused. The break leaves
                // the switch after the toast, and nothing is sent.
                if (email.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.toast_email), Toast.LENGTH_SHORT).show();
                    break;
                }

                String password = passwordEdit.getText().toString();
                if (password.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.toast_password), Toast.LENGTH_SHORT).show();
                    break;
                }

                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                BasicNameValuePair param = new BasicNameValuePair("account", email);
                params.add(param);
                param = new BasicNameValuePair("password", password);
                params.add(param);

                /* 1 -- login request */
                MainService.enqueueTask(new ServiceRequest(1, this, params, true));

                // The typed credentials are stored when the request is sent, before any reply, so
                // they are set even if the server refuses them.
                AppSettings.getInstance().setEmail(email);
                AppSettings.getInstance().setPassword(password);
            default:
                break;
        }
    }

    @Override
    public void onResult(final Object... params) {
        int id = (Integer) params[0];
        AppUtils.logDebug("LoginActivity refresh------>id:" + id);

        switch (id) {
            case 1: // login
                try {
                    String rev = (String) params[1];
                    AppUtils.logDebug("LoginActivity refresh------>rev:" + rev);
                    JSONObject jo = new JSONObject(rev);
                    // error 0 means success; any other code comes with a message that is shown,
                    // and the user stays on the form.
                    int error = Integer.valueOf(jo.getInt("error"));
					/* 0 -- success */
                    if (error == 0) {
                        String message = jo.getString("message");
                        jo = jo.getJSONObject("profile");
                        String vipId = jo.getString("vip_id");
                        String membership = jo.getString("membership");
                        String memberName = jo.getString("member_name");
                        String expirationDate = jo.getString("vip_expiration_date");

                        AppSettings.getInstance().setUserId(vipId);
                        AppSettings.getInstance().setMembership(membership);
                        AppSettings.getInstance().setMemberName(memberName);
                        AppSettings.getInstance().setVipExpirationDate(expirationDate);
                        AppSettings.getInstance().setLoggedIn(true);
                        // Persists the profile just stored in AppSettings, so later launches can
                        // sign in without the form.
                        AppUtils.saveMemberLogin(this);

                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // getInt gives 0 when "come from" is absent, so any launch without it set
                        // to 1 goes on to the home screen.
                        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("come from") == 1) {
                            MainService.unregisterActivity(this);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, HomePageActivity.class);
                            startActivity(intent);
                            MainService.unregisterActivity(this);
                            finish();
                        }
                    } else {
                        String message = jo.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that can't be parsed shows a generic error and leaves the form open
                    // for another try.
                    Toast.makeText(this, getResources().getString(R.string.error_other), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainService.unregisterActivity(this);
            finish();
            // Back behaves like the close button: unregister, finish, then slide down.
            overridePendingTransition(android.R.anim.fade_in, R.anim.out_to_down);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
