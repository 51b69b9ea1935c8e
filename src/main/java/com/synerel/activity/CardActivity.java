/*
 * Shows the member card screen: a background image set on the layout, the member name and user id
 * from AppSettings, and a close button. On creation it registers with MainService and enqueues
 * request 29. That request carries an optional merchantId from the intent plus MainService's
 * current latitude and longitude, and onResult ignores the reply. Back unregisters and finishes.
 */
package com.synerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.c.a.a_2;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.AppSettings;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CardActivity extends Activity implements ResultListener, AppFolders {
    private a_2 imageLoader;
    private TextView memberNameText;
    private TextView memberIdText;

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

        setContentView(R.layout.activity_vip);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.layout_vip);

        imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
        imageLoader.a(backgroundLayout, "http://vipapi.example/files/images/vip_card.jpg");
    
        ImageButton closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new CardCloseListener(this));

        memberNameText = (TextView) findViewById(R.id.member_name);
        memberNameText.setText(AppSettings.getInstance().getMemberName());
        memberIdText = (TextView) findViewById(R.id.member_id);
        memberIdText.setText(AppSettings.getInstance().getUserId());

        MainService.registerActivity(this);

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // merchantId is added only when the launching intent carries it; the card launch in
        // AccountPageActivity sets no extras, so that path sends location only.
        String merchantId = getIntent().getStringExtra("merchantId");
        if(merchantId != null) {
            params.add(new BasicNameValuePair("merchantId", merchantId));
        }

        // Coordinates are sent as String.valueOf text of the static MainService fields, read once
        // at creation.
        params.add(new BasicNameValuePair("latitude", String.valueOf(MainService.latitude)));
        params.add(new BasicNameValuePair("longitude", String.valueOf(MainService.longitude)));

        MainService.enqueueTask(new ServiceRequest(29, this, params));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back unregisters from MainService before finishing and consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            MainService.unregisterActivity(this);
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;             
    }

    /**
     * The reply to task 29 is not used.
     */
    @Override
    public void onResult(Object... params) {
    }
}
