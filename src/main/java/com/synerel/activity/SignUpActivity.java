/*
 * Runs the sign-up form: name, email and password are checked for emptiness, sent to MainService
 * as request 2, and the reply is handled in onResult. On success the returned profile fields fill
 * AppSettings, AppUtils.saveMemberLogin is called and HomePageActivity opens; otherwise the
 * server's message or a generic error is shown as a toast. Close, back and the login button all
 * unregister from MainService before finishing, with close and back sliding the screen down.
 */
package com.synerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Sign up activity
 */
public class SignUpActivity extends Activity implements OnClickListener, ResultListener, AppFolders {
	private EditText nameField, emailField, passwordField;
	private com.c.a.a_2 imageLoader;
	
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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		imageLoader = ImageLoaderHolder.getImageLoader(getApplicationContext());
		ImageView bgImage = (ImageView) findViewById(R.id.img_bg);
		imageLoader.a(bgImage, "assets/welcome_bg_1.jpg");
		
		ImageButton closeBtn = (ImageButton) findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(this);	
		
		nameField = (EditText) findViewById(R.id.edittext_name);
		emailField = (EditText) findViewById(R.id.edittext_email);
		passwordField = (EditText) findViewById(R.id.edittext_password);	
	
		Button signupBtn = (Button) findViewById(R.id.btn_signup);
		signupBtn.setOnClickListener(this);
		
		Button forgotBtn = (Button) findViewById(R.id.btn_forggot);
		forgotBtn.setOnClickListener(this);
		
		Button loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);		
		
		// Registered here and unregistered on each exit below: close, login, back and a successful
		// sign-up.
		MainService.registerActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			MainService.unregisterActivity(this);
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.out_to_down);
			break;
		case R.id.btn_signup:
			// Fields are checked in the order name, email, password, and the first empty one shows
			// its toast and stops; for example a filled name with an empty email shows toast_email
			// and sends nothing. Only emptiness is checked, not format.
			String name = nameField.getText().toString();
	        if (name.length() == 0) {
	        	Toast.makeText(SignUpActivity.this, getResources().getString(R.string.toast_name), Toast.LENGTH_SHORT).show();
	        	return;
	        }
			String email = emailField.getText().toString();
	        if (email.length() == 0) {
	        	Toast.makeText(SignUpActivity.this, getResources().getString(R.string.toast_email), Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        String password = passwordField.getText().toString();
	        if (password.length() == 0) {
	        	Toast.makeText(SignUpActivity.this, getResources().getString(R.string.toast_password), Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        ArrayList<BasicNameValuePair> param  =  new  ArrayList<BasicNameValuePair>();
	        param.add(new BasicNameValuePair("email", email));
	        param.add(new BasicNameValuePair("name", name));
	        param.add(new BasicNameValuePair("password", password));
	        // confirmPassword repeats the single password field, since the form has no second
	        // entry.
	        param.add(new BasicNameValuePair("confirmPassword", password));
	        // Request id 2 is matched by case 2 in onResult, which receives the server reply.
	        MainService.enqueueTask(new ServiceRequest(2, this, param, true));
	        // Email and password are stored when the request is queued, ahead of the reply, and a
	        // failed reply does not clear them.
	        AppSettings.getInstance().setEmail(email);
	        AppSettings.getInstance().setPassword(password);
			break;
		case R.id.btn_forggot:
			// Opens the forgot-password page in whichever app handles a view intent; this screen
			// stays open and registered.
			Intent forgotIntent = new Intent();
			forgotIntent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://m.cityperks.example/index.php/member/index/forgot-password");
			forgotIntent.setData(content_url);
			startActivity(forgotIntent);
			break;
		case R.id.btn_login:
			Intent loginIntent = new Intent();
			loginIntent.setClass(this, LoginActivity.class);
			startActivity(loginIntent);
			// Switching to login closes this screen instead of leaving it underneath.
			MainService.unregisterActivity(this);
			finish();
			overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}	

	@Override
	public void onResult(Object... params) {
		int id = (Integer) params[0];
		AppUtils.logDebug("SignUpActivity refresh------>id:" + id);
		switch (id) {
		case 2:
			try {
				String mainResult = (String)params[1];
				AppUtils.logDebug("SignUpActivity refresh------>rev:" + mainResult);
				JSONObject mainObject = new JSONObject(mainResult);
				Integer errorCode = Integer.valueOf(mainObject.getInt("error"));
				// Error 0 means success; the message and all four profile strings are read before
				// any setter runs, so a missing key throws into the catch below and leaves the
				// profile in AppSettings untouched.
				if (errorCode == 0) {
			        String message = mainObject.getString("message");
					JSONObject profileObject = mainObject.getJSONObject("profile");
					String cardNumber = profileObject.getString("vip_id");
					String membership = profileObject.getString("membership");
					String memberName = profileObject.getString("member_name");
					String vipExpirationDate = profileObject.getString("vip_expiration_date");
					
					AppSettings.getInstance().setUserId(cardNumber);
					AppSettings.getInstance().setMembership(membership);
					AppSettings.getInstance().setMemberName(memberName);
					AppSettings.getInstance().setVipExpirationDate(vipExpirationDate);
					// The logged-in flag is set only after all profile values are stored, followed
					// by AppUtils.saveMemberLogin.
					AppSettings.getInstance().setLoggedIn(true);
					AppUtils.saveMemberLogin(this);
	
					Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(this, HomePageActivity.class);
					startActivity(intent);
					MainService.unregisterActivity(this);
					// Home opens and this screen unregisters and finishes, so back from home does
					// not return to the form.
					finish();					
				} else {
					// A nonzero error shows the server's message and leaves the form filled for
					// another try.
					Toast.makeText(SignUpActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) { e1.printStackTrace();
				// Malformed JSON or a missing key lands here and shows the generic error_other
				// text.
				Toast.makeText(SignUpActivity.this, getResources().getString(R.string.error_other), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	// for back key event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back does the same as the close button: unregister, finish and slide the screen down.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		MainService.unregisterActivity(this);
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.out_to_down);
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

}
