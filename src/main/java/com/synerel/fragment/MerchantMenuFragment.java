/*
 * Shows a merchant's menu as pages in a ViewPager under a custom action bar with back and share
 * buttons. onCreateView inflates a first page holding the logo and a description, stores it as
 * pageViews[0], and then enqueues request 26 with the merchantId argument. onResult parses the
 * reply: row 0 fills the first page and the background, each later row adds a page, and
 * merchant_row supplies the title, the logo and merchantUrl. When the reply has no rows, a hint
 * naming the menu_type argument is shown instead. The back key unregisters the activity and
 * finishes it.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.c.a.a_2;
import com.c.a.c_2;
import com.synerel.activity.R;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.KeyEventHandler;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantMenuFragment extends SherlockFragment implements ResultListener,KeyEventHandler,AppFolders{
	/**
	 * Set in onAttach; onCreate needs it for the application context.
	 */
	Activity activity;
	ViewPager menuPager;
	private final int slideLimit=100;
	String merchantName;
	String merchantUrl;
	String firstDesc;
	/**
	 * Pages in order: the first-page view from onCreateView, then one view per menu row after row
	 * 0.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * One map of strings per menu row, with keys title, desc, image and price, in reply order.
	 */
	ArrayList<HashMap<String, String>> menuItems=new ArrayList<HashMap<String,String>>();
	/**
	 * Built at field initialization with this fragment, before any page exists.
	 */
	private PagerAdapter pagerAdapter = new MerchantMenuPagerAdapter(this);
	private ImageView menuBgView;
	private ImageView gradientBg;
	private TextView descView;
	TextView menuHint;
	private TextView noMenuHint;
	/**
	 * Filled here from a cached bitmap, or else the download is started with a callback built from
	 * this fragment.
	 */
	ImageView logoView;
	private a_2 imageLoader;
	private String menuType;
	private ImageButton backButton;
	/**
	 * One listener object serves both the back and the share button.
	 */
	private View.OnClickListener clickListener=new MerchantMenuShareListener(this);
	private TextView titleView;
	private ImageButton shareButton;
	private View loadingView;
	
	public MerchantMenuFragment() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader=ImageLoaderHolder.getImageLoader(this.activity.getApplicationContext());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		SherlockFragmentActivity sfa=getSherlockActivity();
		ActionBar ab=sfa.getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		View ActionbarView = sfa.getLayoutInflater().inflate(R.layout.actionbar_detail, null);
		ab.setCustomView(ActionbarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		backButton=(ImageButton) ActionbarView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this.clickListener);
		titleView=(TextView) ActionbarView.findViewById(R.id.title);
		shareButton=(ImageButton) ActionbarView.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this.clickListener);
		View rootView=inflater.inflate(R.layout.fragment_merchant_menu, null);
		menuBgView=(ImageView) rootView.findViewById(R.id.menu_bg);
		gradientBg=(ImageView) rootView.findViewById(R.id.gradient_bg);
		menuHint=(TextView) rootView.findViewById(R.id.menu_hint);
		noMenuHint=(TextView) rootView.findViewById(R.id.nomenu_hint);
		menuPager=(ViewPager) rootView.findViewById(R.id.menu_slide);
		menuPager.setAdapter(this.pagerAdapter);
		menuPager.setOnPageChangeListener(new MerchantMenuPageChangeListener(this));
		View itemView = sfa.getLayoutInflater().inflate(R.layout.layout_item_merchant_menu_firstpage, null);
		logoView=(ImageView) itemView.findViewById(R.id.menu_logo);
		descView=(TextView) itemView.findViewById(R.id.menu_desc);
		// Added before the request is sent, so row 0 writes into this page's views and later pages
		// land at index 1 and up.
		pageViews.add(itemView);
		
		String merchantId=this.getArguments().getString("merchantId");
		// Used only to complete the no-menu hint.
		this.menuType=this.getArguments().getString("menu_type");
		ArrayList<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		BasicNameValuePair pair=new BasicNameValuePair("merchantId", merchantId);
		pairs.add(pair);
		// Request id 26 returns through onResult, which handles no other id.
		MainService.enqueueTask(new ServiceRequest(26,this, pairs));
		loadingView=AppUtils.showProgressView(sfa);
		return rootView;
	}

	@Override
	public void onResult(Object... rev) {
		int id=(Integer) rev[0];
		AppUtils.logDebug("MerchantMenuFragment refresh------>id:"+id);
		switch (id) {
		case 26:
			try {
				AppUtils.logDebug("MerchantMenuFragment refresh------>rev:"+(String) rev[1]);
				JSONObject temp=new JSONObject((String) rev[1]);
				Integer error=temp.getInt("error");
				// A nonzero error skips the parsing and leaves only the hiding of the loading
				// view.
				if(error==0){
					JSONArray rows=temp.getJSONArray("rows");
					if(rows.length()!=0){
						for(int i=0;i<rows.length();i++){
							JSONObject object=rows.getJSONObject(i);
							HashMap<String, String> itemMap=new HashMap<String, String>();
							String title=object.getString("title");
							String desc=object.getString("desc");
							String image=object.getString("image");
							String price=object.getString("price");
							itemMap.put("title", title);
							itemMap.put("desc", desc);
							itemMap.put("image", image);
							itemMap.put("price", price);
							menuItems.add(itemMap);
							// Row 0 sets the description on the first page and the background
							// image, whose URL is encoded like the later rows'.
							if(i==0){
								firstDesc=itemMap.get("desc");
								descView.setText(firstDesc);
								String imageUrl=itemMap.get("image");
								imageLoader.a(menuBgView,AppUtils.urlEncodeKeepSymbols(imageUrl));
							}else{
								// Each later row inflates its own page; the row was just appended,
								// so menuItems.get(i) is this row's map.
								View item_view = activity.getLayoutInflater().inflate(R.layout.layout_item_merchant_menu, null);
								TextView descText=(TextView) item_view.findViewById(R.id.slide_menu_desc);
								descText.setText(menuItems.get(i).get("desc"));
								TextView price_text=(TextView) item_view.findViewById(R.id.slide_menu_price);
								price_text.setText(menuItems.get(i).get("price"));
								ImageView imageBg=(ImageView) item_view.findViewById(R.id.slide_menu_bg);
								imageBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageLoader.a(imageBg,AppUtils.urlEncodeKeepSymbols(itemMap.get("image")));
								pageViews.add(item_view);
							}
						}
						// pageViews holds the first page plus one per row after row 0, so this is
						// true only with two or more rows. Example: 3 rows give 3 pages, while 1
						// row gives 1 page and the pager is not notified.
						if(pageViews.size()>=2){
							pagerAdapter.notifyDataSetChanged();
							// Posted to the pager's message queue, so the runnable runs after this
							// method returns.
							menuPager.post(new MerchantMenuScrollRunnable(this));
						}
						// merchant_row is read only when rows exist; a missing key throws into the
						// catch, which only prints the trace.
						JSONObject merchantRow = temp.getJSONObject("merchant_row");
						merchantName = merchantRow.getString("merchant_name");
						titleView.setText(merchantName);
						// The cache path is built from IMAGE_CACHE_DIR plus the logo's file name.
						// The same path is used both for the lookup and as the download target.
						String logo=merchantRow.getString("logo");

						// use the cached logo if there is one, otherwise download it
						Bitmap bitmap = com.c.a.a.b.d.a(IMAGE_CACHE_DIR + AppUtils.getFileName(logo));

						if(bitmap!=null){
							// A cached bitmap is passed through AppUtils.toCircleBitmap before it
							// is displayed.
							bitmap=AppUtils.toCircleBitmap(bitmap);
							logoView.setImageBitmap(bitmap);
						}else{
							c_2 downloader = new c_2();
							downloader.a(logo, IMAGE_CACHE_DIR + AppUtils.getFileName(logo), true, false,new MenuImageLoadCallback(this));
						}
						// merchantUrl is set after the logo step, so a JSON error before this line
						// leaves it unset.
						merchantUrl=merchantRow.getString("merchant_url");
						gradientBg.setBackgroundResource(R.drawable.gradient_bg);
					}else{
						// With no rows, the share button is hidden and the background is given an
						// asset path.
						shareButton.setVisibility(View.INVISIBLE);
						imageLoader.a(menuBgView, "assets/welcome_bg_1.jpg");
						// The menu_type argument is appended directly after the no_menu string,
						// with nothing between them.
						noMenuHint.setText(activity.getResources().getString(R.string.no_menu)+this.menuType);
					}
				}
				loadingView.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// true is returned for every key code, not only back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			MainService.unregisterActivity(activity);
			this.activity.finish();
		}
		return true;
	}
}
