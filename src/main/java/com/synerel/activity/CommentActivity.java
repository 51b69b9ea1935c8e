/*
 * Collects a merchant review of three star ratings, for service, environment and food, plus free
 * text, and submits it to MainService as request 23. The custom action bar offers close and
 * submit; close either finishes or, when text has been typed, asks for confirmation through a
 * dialog. Submit checks the text and then each rating, and builds form parameters with the
 * merchantId from the launching intent. onResult parses the JSON reply to decide whether to
 * finish, and the activity unregisters from MainService before each finish.
 */
package com.synerel.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends SherlockActivity implements OnClickListener, ResultListener, AppFolders {
    private RatingBar serviceRating;
    private RatingBar environmentRating;
    private RatingBar foodRating;
    private EditText commentEdit;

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

        setContentView(R.layout.activity_comment);
        // The soft keyboard stays hidden when the screen opens, even though a text field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_2, null);
        actionBar.setCustomView(actionbarView, new ActionBar.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView closeText = (TextView) actionbarView.findViewById(R.id.tv_close);
        closeText.setOnClickListener(this);
    
        TextView titleText = (TextView) actionbarView.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.comment));

        TextView okText = (TextView) actionbarView.findViewById(R.id.tv_ok);
        okText.setText(getResources().getString(R.string.submit));
        okText.setOnClickListener(this);

        serviceRating = (RatingBar) findViewById(R.id.ratingBar_service);
        environmentRating = (RatingBar) findViewById(R.id.ratingBar_environment);
        foodRating = (RatingBar) findViewById(R.id.ratingBar_food);
        commentEdit = (EditText) findViewById(R.id.editText_comment);

        MainService.registerActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the close and the submit branches depend on whether
        // text was entered.
        String content = commentEdit.getText().toString();

        switch(v.getId()) {
        case R.id.tv_close:
            // Empty text closes at once; otherwise the dialog's yes and no buttons are handled by
            // CommentOkListener and CommentCancelListener, both given this activity.
            if(content == null || content.length() <= 0) {
                MainService.unregisterActivity(this);
                this.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.dialog_title))
                    .setMessage(getResources().getString(R.string.dialog_comment))
                    .setPositiveButton(getResources().getString(R.string.yes), new CommentOkListener(this))
                    .setNegativeButton(getResources().getString(R.string.no), new CommentCancelListener(this));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            break;
        case R.id.tv_ok:
            if(content == null || content.length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.toast_comment), Toast.LENGTH_SHORT).show();
                return;
            }

            float service = serviceRating.getRating();
            float environment = environmentRating.getRating();
            float food = foodRating.getRating();

            // Ratings are checked in the order service, environment, food, and only the first one
            // left at zero is reported, e.g. service 3, environment 0, food 0 shows only the
            // environment toast.
            if(service == 0) {
                Toast.makeText(this, getResources().getString(R.string.toast_rating_service), Toast.LENGTH_SHORT).show();
                return;
            } else if(environment == 0) {
                Toast.makeText(this, getResources().getString(R.string.toast_rating_environment), Toast.LENGTH_SHORT).show();
                return;
            } else if(food == 0) {
                Toast.makeText(this, getResources().getString(R.string.toast_rating_food), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // String.valueOf on the float ratings gives text such as 4.0 for four stars or 3.5
                // for a half-star rating.
                String serviceScore = String.valueOf(service);
                String environmentScore = String.valueOf(environment);
                String foodScore = String.valueOf(food);

                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                // Reads merchantId from the launching intent's extras and sends it as given.
                Bundle bundle = getIntent().getExtras();
                String merchantId = bundle.getString("merchantId");
                params.add(new BasicNameValuePair("merchantId", merchantId));
                // The sent field names differ from the UI names: environment goes out as
                // ambientStar.
                params.add(new BasicNameValuePair("foodStar", foodScore));
                params.add(new BasicNameValuePair("ambientStar", environmentScore));
                params.add(new BasicNameValuePair("serviceStar", serviceScore));
                params.add(new BasicNameValuePair("content", content));

                // The reply is handled in onResult under id 23.
                MainService.enqueueTask(new ServiceRequest(23, this, params, true));
            }
            break;
        }
    }

    @Override
    public void onResult(Object... params) {
        // params[0] is the task id as an Integer; for task 23, params[1] is the raw response text.
        int id = (Integer) params[0];
            
        AppUtils.logDebug("CommentActivity refresh------>id:" + id);

        switch(id) {
        case 23:
            String response = (String) params[1];
            AppUtils.logDebug("CommentActivity refresh------>rev:" + response);
            try {
                JSONObject object = new JSONObject(response);

                Integer error = Integer.valueOf(object.getInt("error"));
                // An error of 0 shows the server message and closes the screen; any other code
                // shows the message and leaves the form open for another try.
                if(error.intValue() == 0) {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    MainService.unregisterActivity(this);
                    this.finish();
                } else {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error_other), Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back unregisters and finishes without the confirmation for unsaved text that the close
        // button gives.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            MainService.unregisterActivity(this);
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;             
    }
}
