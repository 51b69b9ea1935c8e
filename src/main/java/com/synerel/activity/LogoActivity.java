/*
 * Runs the launch screen: it loads welcome slideshow images and an optional partner banner from
 * local folders, restores saved login details, and starts MainService with two queued requests.
 * Replies arrive in onResult keyed by the request id in the first argument. There they decide
 * whether to download fresh welcome images or banner, or to show an app update dialog. The buttons
 * lead to sign-up, login or the home page. Only the home page route unregisters from the service
 * and finishes this activity.
 */
package com.synerel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.c.a.c_2;
import com.umeng.analytics.MobclickAgent;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.PasswordCrypto;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity implements View.OnClickListener,
		ResultListener, AppFolders {
	/**
	 * Slideshow frames. After loadWelcomeImages it holds at least one entry, because the bundled
	 * drawables are added when no local file decodes.
	 */
	ArrayList<Bitmap> welcomeBitmaps = new ArrayList<Bitmap>();
	private ImageView sponsorImage;
	/**
	 * Set only when the first file in the partner folder decodes to a non-null bitmap; otherwise
	 * the sponsor view keeps its layout image.
	 */
	private Bitmap partnerBitmap;
	ImageSwitcher imageSwitcher;
	Handler handler = new LogoSlideshowHandler(this);
	/**
	 * Index of the frame shown first. It is left at its default 0 here, so onCreate always starts
	 * on the first bitmap.
	 */
	int currentImageIndex;
	public static final long SPLASH_DELAY_MILLIS = 3000;
	/**
	 * True when the preferences hold a saved login. It hides the sign-up and login buttons and
	 * makes the explore button request auto login.
	 */
	private boolean online;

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
		setContentView(R.layout.activity_logo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AppUtils.initDeviceInfo(LogoActivity.this);
		// Must run before the switcher is filled below, since
		// welcomeBitmaps.get(currentImageIndex) would throw on an empty list.
		loadWelcomeImages();

		// welcome page partner label
		sponsorImage = (ImageView)findViewById(R.id.sponsor);
		if(partnerBitmap != null)
		{
			sponsorImage.setImageBitmap(partnerBitmap);
		}
				// welcome page graph images slideshow
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imgSwitcher);
		imageSwitcher.setFactory(new LogoViewFactory(this));		
		imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(),welcomeBitmaps.get(currentImageIndex)));
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		SharedPreferences preferences = LogoActivity.this.getSharedPreferences(
				"SHANGHAIWOW-VIP_MEMBER", Context.MODE_PRIVATE);
		online = preferences.getBoolean("online", false);
		if (online) // here: if have saved user/pass in sharedPfs, then do auto
					// login
		{
			String emailInSP = preferences.getString("email", "");
			String passwordInSP = preferences.getString("password", "");

			// The stored email and password are kept encrypted, so both are decrypted before being
			// put into AppSettings. A missing key yields the empty default, which is passed to
			// decrypt as is.
			String emailDecrypted = new String(PasswordCrypto.decrypt(emailInSP));
			String passwordDecrypted = new String(PasswordCrypto.decrypt(passwordInSP));
			AppSettings.getInstance().setEmail(emailDecrypted);
			AppSettings.getInstance().setPassword(passwordDecrypted);
		}

		Button button = (Button) findViewById(R.id.btn_signup);
		button.setOnClickListener(this);
		if (online) {
			button.setVisibility(Button.INVISIBLE);
		}

		button = (Button) findViewById(R.id.btn_login);
		button.setOnClickListener(this);
		if (online) {
			button.setVisibility(Button.INVISIBLE);
		}

		button = (Button) findViewById(R.id.btn_explorer);
		button.setOnClickListener(this);
		if (online) {// explore btn at bottom center
			// When logged in, the other two buttons are invisible, so the explore button is
			// re-anchored to the bottom centre of the RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			button.setLayoutParams(params);
		}

		// start main service
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		startService(intent);

		// Both requests answer through onResult with the same id they were queued with (41 and 0).
		// Registering this activity with the service comes last in onCreate.
		MainService.enqueueTask(new ServiceRequest(
				41, this, true));
				
		MainService.enqueueTask(new ServiceRequest(0, this));

		// post a delayed message to the slideshow handler
		Message message = handler.obtainMessage();
		// The slideshow handler receives this empty message after SPLASH_DELAY_MILLIS, which is
		// 3000 ms.
		handler.sendMessageDelayed(message, SPLASH_DELAY_MILLIS);
		
		MainService.registerActivity(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signup: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);

			intent.setClass(LogoActivity.this, SignUpActivity.class);
			LogoActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.in_from_dowm,
					android.R.anim.fade_out);
		}
			break;
		case R.id.btn_login: {
			Intent intent = new Intent();
			intent.setClass(LogoActivity.this, LoginActivity.class);
			LogoActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.in_from_dowm,
					android.R.anim.fade_out);
		}
			break;
		case R.id.btn_explorer: {
			Intent intent = new Intent();
			// The auto_login extra is only attached when saved credentials were found, so
			// HomePageActivity gets no flag for a guest.
			if (online) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("auto_login", true);
				intent.putExtras(bundle);
			}
			
			partnerBitmap = null;	
			
			for(int i =0 ; i < welcomeBitmaps.size() ; i++)
			{
				Bitmap bitmap = welcomeBitmaps.get(i);
			}
				
			partnerBitmap = null;

			intent.setClass(LogoActivity.this, HomePageActivity.class);
			LogoActivity.this.startActivity(intent);

			// Only this route leaves the launch screen for good. It unregisters from MainService
			// before finish so results stop arriving here.
			MainService.unregisterActivity(this);
			finish();
		}
			break;
		}
	}

	@Override
	protected void onStart() {
		AppUtils.logDebug("LogoActivity------>onStart()");
		super.onStart();

		// Checked on every onStart, so returning to this screen while offline shows the dialog
		// again.
		if (!AppUtils.isNetworkConnected(this))// if net is not avaliable,
												// prompts user
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle(getResources().getString(R.string.dialog_title))
					.setMessage(getResources().getString(R.string.dialog_message))
					.setPositiveButton(getResources().getString(R.string.dialog_ok),
							new LogoWirelessSettingsListener(this))
					.setNegativeButton(getResources().getString(R.string.dialog_cancel),
							new LogoCancelListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	// load welcome images from the local directory, falling back to the bundled drawables
	private void loadWelcomeImages() {
		// haveFile records that the welcome folder listed at least one image. If none of those
		// files decode, the two bundled drawables are used instead, the same fallback as for an
		// empty or missing folder.
		boolean haveFile = false;
		// welcomeDir and partnerDir come from the implemented AppFolders interface, and file names
		// are appended to them directly.
		String[] fileNameArray = AppUtils.listImageFiles(welcomeDir);
		if (fileNameArray != null && fileNameArray.length != 0) {
			haveFile = true;
			for(int i = 0; i < fileNameArray.length; i++)
			{
				Bitmap bitmap = com.c.a.a.b.d.a(welcomeDir+fileNameArray[i]);
				if (bitmap != null) {
					welcomeBitmaps.add(bitmap);
				}
			}
			if(welcomeBitmaps.size() == 0)
			{
				Bitmap b1 = com.c.a.a.b.d.a(getResources(),
				 R.drawable.welcome_bg_1);
				Bitmap b2 = com.c.a.a.b.d.a(getResources(),
				 R.drawable.welcome_bg_2);
				welcomeBitmaps.add(b1);
				welcomeBitmaps.add(b2);
			}
		}
		if (!haveFile) {
			Bitmap b1 = com.c.a.a.b.d.a(getResources(),
					R.drawable.welcome_bg_1);
			Bitmap b2 = com.c.a.a.b.d.a(getResources(),
					R.drawable.welcome_bg_2);
			welcomeBitmaps.add(b1);
			welcomeBitmaps.add(b2);
		}
		
		// Only the first listed partner file is used as the banner.
		String[] partnerBanerName = AppUtils.listImageFiles(partnerDir);
		if(partnerBanerName != null && partnerBanerName.length > 0)
		{
			Bitmap bitmap = com.c.a.a.b.d.a(partnerDir+partnerBanerName[0]);
			if (bitmap != null) {
				partnerBitmap = bitmap;
			}
		}
	}

	@Override
	public void onResult(Object... objs) {
		// objs[0] is the request id and objs[1] the raw JSON reply string for ids 0 and 41. Id 100
		// carries no payload and only shows a timeout toast.
		int id = (Integer) objs[0];
		AppUtils.logDebug("LogoActivity refresh------>id:"+id);
		switch (id) {
		case 0:
			try {
				String str = (String) objs[1];
				AppUtils.logDebug("LogoActivity refresh------>rev:"+str);
				
				JSONObject jsonObject;
				jsonObject = new JSONObject(str);
				Integer err = Integer.valueOf(jsonObject.getInt("error"));
				// Nothing is changed unless the reply's error field is 0. A JSONException from any
				// missing field is caught below, skipping the rest of that case.
				if (err == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					ArrayList<HashMap<String, Object>> netImageUrlSet;
					netImageUrlSet = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", jsonObject2.getString("id"));
						map.put("picture_url", jsonObject2.getString("picture_url"));
						netImageUrlSet.add(map);
					}
					
					// update starts true, so with no local files every listed picture is
					// downloaded.
					boolean update = true;   //download welcome image depend on name compare
					String[] fileNameArray = AppUtils.listImageFiles(welcomeDir);
					
					if (fileNameArray != null && fileNameArray.length != 0) {
						// All pictures are downloaded again as soon as one listed picture has no
						// local file with the same name. For example, with local a.jpg,b.jpg and
						// net a.jpg,c.jpg: for a.jpg, j=0 matches and update becomes false. For
						// c.jpg, both files differ, so numUnLike reaches 2, the folder is deleted
						// and both loops break with update true.
						for(int i =0; i<netImageUrlSet.size(); i++)
						{
							int numUnLike = 0;
							for(int j =0; j<fileNameArray.length; j++)
							{
								String name_net = AppUtils.getFileName((String) netImageUrlSet.get(i).get("picture_url"));
								String name_local = AppUtils.getFileName(fileNameArray[j]);
	
								AppUtils.logDebug("LogoActivity------>name_net/name_local:"+name_net+"/"+name_local);
								
								
								if(name_net.equals(name_local))
								{
									update = false;
								}
								else {
									numUnLike++;
									// Reaching fileNameArray.length mismatches means this net
									// picture matched no local file. The folder is wiped so the
									// new set fully replaces the old one.
									if(numUnLike == fileNameArray.length)
									{
										update =true;
										AppUtils.deleteDirectory(welcomeDir);
										break;
									}
								}
								
							}
							if(update)
							{
								break;
							}
						}
					}
					if (update) {
						for(int i =0; i<netImageUrlSet.size(); i++)
						{
							String picture_url = (String)netImageUrlSet.get(i).get("picture_url");
							// Each picture is saved under welcomeDir using the file name taken
							// from its URL. This is the same name the comparison above reads back
							// on the next launch.
							new c_2()
							.a(picture_url, welcomeDir+ AppUtils.getFileName(picture_url),
									true, false, new LogoFileCallback(this));
						}
					}
					
					String partnerBannerUrl = jsonObject.getString("partnerBanner");
					String[] partnerBanerName = AppUtils.listImageFiles(partnerDir);
					if(partnerBanerName != null)
					{
						if(partnerBanerName.length > 0)
						{
							// The local banner file name is compared with the partnerBanner value
							// exactly as the server sent it. On any difference the folder is
							// deleted before the new banner is fetched.
							if(partnerBanerName[0].equals(partnerBannerUrl))	
							{
								
							}
							else {
								AppUtils.deleteDirectory(partnerDir);	
								loadPartnerBanner(partnerBannerUrl);
							}
						}
						else {
							loadPartnerBanner(partnerBannerUrl);
						}
					}
					else {
						loadPartnerBanner(partnerBannerUrl);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
			
		case 41: {
			try {
				String str = (String) objs[1];
				AppUtils.logDebug("LogoActivity refresh------>rev:"+str);
				JSONObject result = new JSONObject(str);
				Integer err = Integer.valueOf(result.getInt("error"));
				if (err == 0) {
					int status_code = result.getInt("result");
					final String desc = result.getString("desc");
					final String url = result.getString("lastAppDownloadUrl");

					// Status 1 offers the download link with a cancel option. Status 2 has a
					// single button and is made non-cancelable, so the dialog cannot be dismissed
					// with back. Any other status shows nothing.
					switch (status_code) {
					case 1:
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(desc);
						builder.setPositiveButton(getResources().getString(R.string.ok), new LogoOpenLinkListener(this, url));
						builder.setNegativeButton(getResources().getString( R.string.dialog_cancel), new LogoCancelListener(this));
						builder.create().show();
						break;

					case 2:
						builder = new AlertDialog.Builder(this);
						builder.setTitle(desc);
						builder.setPositiveButton(getResources().getString( R.string.dialog_ok), new UrlOpenClickListener(this, url));
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						alertDialog.setCancelable(false);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
			
		case 100: {
			AppUtils.showTimeoutToast(this);
		}
			break;
		}
	}

	/**
	 * Saves the banner into partnerDir under the file name taken from its URL, reporting to the
	 * same LogoFileCallback used for welcome images.
	 */
	public void loadPartnerBanner(String url)
	{
		new c_2()
		.a(url, partnerDir+ AppUtils.getFileName(url),
				true, false, new LogoFileCallback(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops MainService and returns true, which consumes the key, so the default finish
		// of this activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.stopService(new Intent(this, MainService.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
