/*
 * Shows one merchant's page. onCreateView inflates the layout, wires listeners and queues request
 * 6 with merchantId behind a progress view. onResult parses the reply into the header text, slide
 * pictures, deal rows, an optional buy button and one row per store, then hides the progress view.
 * viewMode switches between a detail layout and a deals layout through updateLayoutMode and
 * setupActionBar, and the back key steps from deals to detail or finishes the activity in detail
 * mode. Package-private fields are read and written by the helper listeners, handler and adapter
 * built with this fragment.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.synerel.activity.R;
import com.synerel.logic.ImageLoaderHolder;
import com.synerel.logic.KeyEventHandler;
import com.synerel.logic.MainService;
import com.synerel.logic.ResultListener;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;
import com.synerel.model.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onResult case 6 handles the reply to the request queued with id 6 in onCreateView, and
 * onKeyEvent handles the back key.
 */
public class MerchantMessageFragment extends SherlockFragment implements
		ResultListener, KeyEventHandler, AppFolders {
	// layout references
	private View loadingView;
	private LinearLayout  merchantInfoLayout;
	ScrollView contentScrollView;
	private LinearLayout dealRowsLayout;
	/**
	 * onResult swaps its image between the favorite and the favorite-canceled drawable according
	 * to is_saved.
	 */
	ImageButton  favoriteButton;
	private View titleBarLayout;
	private TextView mainTitleView;
	private TextView subTitleView;
	private TextView costAverageView;
	private TextView foodTypeView;
	private RadioGroup contentRadioGroup;
	WebView summaryWebView;
	LinearLayout storeListLayout;
	private LinearLayout dealsPanelLayout;
	TextView dealTitleView;
	TextView dealOfferView;
	ImageButton actionFavoriteButton;
	WebView dealDetailWebView;
	
	// action bar references	
	private ImageButton backButton;
	private ImageButton actionShareButton;
	private TextView    actionTitleView;
	
	// picture slide references
	ViewPager slideViewPager;
	LinearLayout slideSpotLayout;
	
	/**
	 * Both are compile-time constants, so they can be switch case labels; viewMode's default of 0
	 * means the fragment starts in modeDetail.
	 */
	private final int modeDetail = 0;
	private final int modeDeals  = 1;
	
	/**
	 * Read from the arguments in onCreate and sent as the merchantId request parameter.
	 */
	String merchantId;
	String merchantName;
	private String costAverage;
	private String merchantDetail;
	private String merchantCategory;
	private String merchantSubCategory;
	String merchantUrl;
	String endDate;
	private String merchantDetailText;
	
	/**
	 * Holds modeDetail or modeDeals; setupActionBar and updateLayoutMode both assign it.
	 */
	int viewMode;
	/**
	 * Set from is_saved in onResult; stays false when is_saved is neither 0 nor 1.
	 */
	boolean isFavorite;
	boolean isDataReady;
	String merchantTag;
	String merchantAddress;
	/**
	 * Next page the slide handler shows; starts at 0 and grows by one per tick.
	 */
	int slideIndex;
	
	/**
	 * One map per deal in response order; is_saved is stored as an Integer, every other value as a
	 * String.
	 */
	ArrayList<HashMap<String,Object>> dealRows = new ArrayList<HashMap<String,Object>>();
	/**
	 * Store click listeners read rows from here by index.
	 */
	ArrayList<HashMap<String,String>>  storeRows  = new ArrayList<HashMap<String,String>>();
	/**
	 * Shared with SlidePagerAdapter, whose count stays 0 while this list is empty.
	 */
	ArrayList<ImageView>               pictureViews = new ArrayList<ImageView>();
	
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can already use it.
	 */
	Activity hostActivity;
	private com.c.a.a_2 imageLoader;
	
	
	/**
	 * Started once from onResult and stopped in onDestroy.
	 */
	Handler slideHandler = new SlideAutoPlayHandler(MerchantMessageFragment.this);
	private UMSocialService shareController = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
	private PagerAdapter slideAdapter = new SlidePagerAdapter(MerchantMessageFragment.this);
	/**
	 * One listener serves back, share, favorite, call and comment buttons, both in the content and
	 * in the action bar.
	 */
	private View.OnClickListener clickListener = new MerchantMessageClickListener(MerchantMessageFragment.this);

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle holding merchantId, or
        // getArguments returns nothing to read.
        Bundle bundle = getArguments();
        merchantId = bundle.getString("merchantId");
		 // Init ImageLoader
        imageLoader = ImageLoaderHolder.getImageLoader(hostActivity.getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Built before the content is inflated; on first creation viewMode is 0, so the detail bar
		// is shown.
		setupActionBar( viewMode );
		
		View fragmentView = inflater.inflate(R.layout.fragment_merchant_message, null);
		
		contentScrollView = (ScrollView)fragmentView.findViewById(R.id.content_frame);
		
		titleBarLayout   = fragmentView.findViewById(R.id.layout_title);
		mainTitleView    = (TextView)fragmentView.findViewById(R.id.title_main);
		subTitleView     = (TextView)fragmentView.findViewById(R.id.title_sub);
		
		View slideView = fragmentView.findViewById(R.id.slide_deals);
		slideViewPager  = (ViewPager)slideView.findViewById(R.id.slide_viewPager);
        // The adapter is attached while pictureViews is still empty, so the pager has no pages
        // until onResult fills the list and notifies.
        slideViewPager.setAdapter(slideAdapter);
		slideViewPager.setOnTouchListener(new MerchantMessageTouchListener(MerchantMessageFragment.this));
		slideViewPager.setOnPageChangeListener(new MerchantBannerPageListener(MerchantMessageFragment.this));
		
		slideSpotLayout = (LinearLayout)slideView.findViewById(R.id.layout_spot);
		
		
		merchantInfoLayout    = (LinearLayout)fragmentView.findViewById(R.id.layout_merchant);
		dealRowsLayout  = (LinearLayout)fragmentView.findViewById(R.id.layout_dealRows);
		ImageButton shareButton = (ImageButton)fragmentView.findViewById(R.id.btn_share);
		shareButton.setOnClickListener( clickListener );
		favoriteButton = (ImageButton)fragmentView.findViewById(R.id.btn_favorite);
		favoriteButton.setOnClickListener( clickListener );
		ImageButton callButton = (ImageButton)fragmentView.findViewById(R.id.btn_call);
		callButton.setOnClickListener( clickListener );
		ImageButton commentButton = (ImageButton)fragmentView.findViewById(R.id.btn_comment);
		commentButton.setOnClickListener( clickListener );
		
		costAverageView  = (TextView)fragmentView.findViewById(R.id.cost_average);
		foodTypeView     = (TextView)fragmentView.findViewById(R.id.food_type);
		
		contentRadioGroup = (RadioGroup)fragmentView.findViewById(R.id.radiogroup_contents);
		contentRadioGroup.setOnCheckedChangeListener(new MerchantTabCheckListener(MerchantMessageFragment.this));
		summaryWebView = (WebView)fragmentView.findViewById(R.id.webview_summary);
		storeListLayout = (LinearLayout)fragmentView.findViewById(R.id.layout_addresses);
		
		dealsPanelLayout    = (LinearLayout)fragmentView.findViewById(R.id.layout_delas);
		dealTitleView       = (TextView)fragmentView.findViewById(R.id.deal_title);
		dealOfferView       = (TextView)fragmentView.findViewById(R.id.deal_offer);
		dealDetailWebView   = (WebView)fragmentView.findViewById(R.id.webview_deal_detail);
		
		// refresh data		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add( new BasicNameValuePair("merchantId", merchantId) );
		// The reply arrives later through onResult, so every view below is shown empty until then.
		MainService.enqueueTask( new ServiceRequest(6, MerchantMessageFragment.this, params) );
		
		// Must follow every findViewById above, since it touches titleBarLayout,
		// merchantInfoLayout and dealsPanelLayout.
		updateLayoutMode( viewMode );	
		// Stays visible until onResult hides it, whether parsing succeeds or fails.
		loadingView = AppUtils.showProgressView(hostActivity);
		
		return fragmentView;
	}
	
	/**
	 * Replaces the action bar's custom view with the layout for newMode and records newMode in
	 * viewMode. Both layouts hold a btn_back that is wired after the switch, so newMode must be
	 * modeDetail or modeDeals for actionView to be non-null there.
	 */
	void setupActionBar( int newMode ) {
		View actionView = null;
		viewMode = newMode;
		
		SherlockFragmentActivity hostSherlockFragmentActivity = getSherlockActivity();
        ActionBar actionBar = hostSherlockFragmentActivity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);        
        actionBar.setDisplayShowCustomEnabled(true);   
        
        switch( viewMode ) {
	        case modeDetail: {
		        actionView = hostSherlockFragmentActivity.getLayoutInflater().inflate(R.layout.actionbar_detail, null);
		        actionBar.setCustomView(actionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
		        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		        actionTitleView  = (TextView)actionView.findViewById(R.id.title);
		        actionTitleView.setText( merchantName );  // title is unknown now
		        ImageButton shareButton = (ImageButton)actionView.findViewById(R.id.btn_share);
		        // In detail mode sharing uses the content's btn_share, so the action bar copy is
		        // hidden.
		        shareButton.setVisibility( View.INVISIBLE );
		        
		        break;
	        }
	        case modeDeals: {
		        actionView = hostSherlockFragmentActivity.getLayoutInflater().inflate(R.layout.actionbar_deals, null);
		        actionBar.setCustomView(actionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
		        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		        // Deals mode has its own favorite and share buttons in the bar, sent to the same
		        // clickListener as the content buttons.
		        actionFavoriteButton = (ImageButton)actionView.findViewById(R.id.btn_favorite);
		        actionFavoriteButton.setOnClickListener( clickListener );
		        actionShareButton = (ImageButton)actionView.findViewById(R.id.btn_share);
		        actionShareButton.setOnClickListener( clickListener );
		        break;
	        }
        }
        
        backButton = (ImageButton)actionView.findViewById(R.id.btn_back);
        backButton.setOnClickListener( clickListener );
	}

	/**
	 * In modeDetail shows the merchant info and hides the title bar and deals panel; in modeDeals
	 * shows the title bar with merchantName and the end-date label followed by endDate, and hides
	 * the merchant info. The scroll reset is posted so it runs after these visibility changes.
	 */
	final void updateLayoutMode( int newMode ) {
		viewMode = newMode;
		
		switch( viewMode ) {	
	        case modeDetail: {
	    		titleBarLayout.setVisibility( View.GONE );
				merchantInfoLayout.setVisibility( View.VISIBLE );
				dealsPanelLayout.setVisibility( View.GONE );
				break;				
	        }
			case modeDeals: {
				titleBarLayout.setVisibility( View.VISIBLE );
				mainTitleView.setText( merchantName );
				subTitleView.setText( hostActivity.getResources().getString( R.string.end_date ) + endDate );
				
				merchantInfoLayout.setVisibility( View.GONE );
				dealsPanelLayout.setVisibility( View.VISIBLE );
				break;
			}
	    }
		
		// scroll to top position
		contentScrollView.post( new MerchantScrollTopRunnable(MerchantMessageFragment.this) );
	}
	
	/**
	 * 接收onActivityResult()回调
	 */
	@Override 
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		
	   // The superclass runs first; afterwards the result goes on only if the share controller
	   // yields a handler for this request code.
	   super.onActivityResult(requestCode, resultCode, intent);
	   
	   // 根据requestCode获取对应的SsoHandler
	   com.umeng.socialize.sso.z ssoHandler =  shareController.b().a(requestCode);
	   // A null handler means the request code belongs to no share flow, and nothing more is done.
	   if(ssoHandler != null){
	      ssoHandler.a(requestCode, resultCode, intent);
	   }
	}

	/**
	 * params[0] is the request id as an Integer, and for id 6 params[1] is the raw JSON text;
	 * other ids are ignored.
	 */
	@Override
	public void onResult(Object... params) {
		int id = (Integer)params[0];
		AppUtils.logDebug( "MerchantDetailActivity refresh------>id:" + id );
		switch( id ) {
			case 6: {
				try {
					String rev = (String)params[1];
					AppUtils.logDebug( "MerchantDetailActivity refresh------>rev:" + rev );
				    JSONObject json = new JSONObject(rev);
					// Only error 0 is parsed; any other value skips all parsing, though the
					// progress view is still hidden below.
					Integer error = Integer.valueOf(json.getInt("error"));
					if (error.intValue() == 0) {
					// getString and getInt throw JSONException when a field is missing, which
					// aborts the rest of the parse; views already added stay on screen.
					JSONObject merchantRow = json.getJSONObject("merchantRow");
					merchantName   = merchantRow.getString("merchant_name");
				    costAverage    = merchantRow.getString("cost_average");
				    merchantDetail = merchantRow.getString("merchant_detail");
				    merchantCategory = merchantRow.getString("merchant_category");
				    merchantSubCategory = merchantRow.getString("merchant_sub_category");
				    merchantUrl = merchantRow.getString("merchant_url");
				    merchantDetailText = merchantRow.getString("merchant_detail_text");
				    
				    int isSaved = merchantRow.getInt("is_saved");
				    if( isSaved==1 ) { 
						isFavorite = true;
						favoriteButton.setImageResource( R.drawable.img_btn_favorite );
				    } else if( isSaved==0 ) {
						isFavorite = false;
						favoriteButton.setImageResource( R.drawable.img_btn_favorite_canceled );
				    }
				    
				    // The name is now known, so it replaces the empty title set in setupActionBar.
				    actionTitleView.setText( merchantName );	
				    costAverageView.setText( hostActivity.getResources().getString( R.string.cost_average ) + costAverage );
				    foodTypeView.setText( merchantSubCategory );
				    
				    // The summary HTML is loaded here only while the summary tab is checked, with
				    // an empty base URL.
				    if( contentRadioGroup.getCheckedRadioButtonId() == R.id.radio_summary )
				    	summaryWebView.loadDataWithBaseURL("", merchantDetail, "text/html", "utf-8","");
				    
				    JSONArray pictureUrlList = json.getJSONArray("pictureUrlList");
					
					// Each URL yields one page ImageView and one spot ImageView, so spot i belongs
					// to picture i; spot 0 starts bright and the rest dark.
					for( int i=0; i<pictureUrlList.length(); i++ ) {
						String pictureUrl = pictureUrlList.getString(i);
						ImageView view = new ImageView( hostActivity );
						view.setScaleType( ImageView.ScaleType.CENTER_CROP );
						pictureViews.add( view );
						imageLoader.a( view, AppUtils.urlEncodeKeepSymbols(pictureUrl) );
						
						ImageView spotView = new ImageView( hostActivity );
						spotView.setPadding( 10, 0, 10, 0);
						if( i == 0 )
							spotView.setImageResource( R.drawable.slide_spot_bright );
						else
							spotView.setImageResource( R.drawable.slide_spot_dark );
						
						slideSpotLayout.addView(spotView);
					}
					// Called once after all pictures are added, so the adapter count jumps from 0
					// to Integer.MAX_VALUE in one step.
					slideAdapter.notifyDataSetChanged();
					
					// The first tick runs at once; the handler then reposts itself every 3000 ms.
					Message msg = slideHandler.obtainMessage();
					slideHandler.sendMessage( msg );
					
				    JSONArray dealRowsArray = json.getJSONArray("dealRows");
				    for(int dealIndex=0; dealIndex<dealRowsArray.length(); dealIndex++) {
				    	HashMap<String,Object> dealItemMap = new HashMap<String,Object>();
				        JSONObject dealItemObject = dealRowsArray.getJSONObject(dealIndex);
				        dealItemMap.put("deal_id", dealItemObject.getString("deal_id"));
				        dealItemMap.put("deal_type", dealItemObject.getString("deal_type"));
				        dealItemMap.put("offer", dealItemObject.getString("offer"));
				        dealItemMap.put("deal_title", dealItemObject.getString("deal_title"));
				        dealItemMap.put("deal_detail", dealItemObject.getString("deal_detail"));
				        dealItemMap.put("start_date", dealItemObject.getString("start_date"));
				        dealItemMap.put("end_date", dealItemObject.getString("end_date"));
				        dealItemMap.put("is_saved", dealItemObject.getInt("is_saved"));
				        
				        dealRows.add(dealItemMap);
				          
				        LinearLayout itemLayout;
				        // The last deal uses the layout_item_merchantdetail1 variant; with 3
				        // deals, indexes 0 and 1 use the normal layout and index 2 the variant.
				        if( dealIndex == dealRowsArray.length()-1 )
				        	itemLayout = (LinearLayout)hostActivity.getLayoutInflater().inflate(R.layout.layout_item_merchantdetail1, null);
				        else
				        	itemLayout = (LinearLayout)hostActivity.getLayoutInflater().inflate(R.layout.layout_item_merchantdetail, null);
				        
			            ((TextView)itemLayout.findViewById(R.id.item_title)).setText( (String)dealItemMap.get("deal_title") );
			            ((TextView)itemLayout.findViewById(R.id.item_offer)).setText((String)dealItemMap.get("offer"));
			            
			            itemLayout.setOnClickListener(new MerchantDealClickListener(MerchantMessageFragment.this, dealItemMap));
			            // Inserting at dealIndex keeps deals in response order ahead of any
			            // children the layout already had and of the buy button and divider
			            // appended later.
			            dealRowsLayout.addView( itemLayout, dealIndex);
				    }
				    
				    // 立即订餐
				    String buyTitle = merchantRow.getString("buy_title");
				    String buyUrl   = merchantRow.getString("buy_url");
				    // The buy button is added only when buy_title is non-empty; a missing
				    // buy_title or buy_url throws instead.
				    if( buyTitle!=null && !buyTitle.equals("")) {
					    View itemView = hostActivity.getLayoutInflater().inflate(R.layout.layout_book_dinner, null);    
					    
						Button bookDinner = (Button)itemView.findViewById(R.id.btn_book_dinner);
						bookDinner.setText( buyTitle );
					    bookDinner.setTextColor(Color.WHITE);
					    bookDinner.setOnClickListener(new MerchantBuyClickListener(MerchantMessageFragment.this, buyTitle, buyUrl));
					    
					    dealRowsLayout.addView( itemView );
				    }
				    
				    // Divider appended after the deals and the optional buy button.
				    ImageView imgLine = new ImageView( hostActivity );
				    imgLine.setLayoutParams( new ActionBar.LayoutParams
				    		(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT) );
				    imgLine.setImageResource( R.drawable.line_merchant_message );
				    dealRowsLayout.addView( imgLine );
				    
				    // 地址列表
				    JSONArray storeRowsArray = json.getJSONArray("storeRows");
				    for(int storeIndex=0; storeIndex<storeRowsArray.length(); storeIndex++) {
				        HashMap<String,String> storeItemMap = new HashMap<String,String>();
				        JSONObject storeItemObject = storeRowsArray.getJSONObject(storeIndex);
				        storeItemMap.put("store_id", storeItemObject.getString("store_id"));
				        storeItemMap.put("store_name", storeItemObject.getString("store_name"));
				        storeItemMap.put("hours", storeItemObject.getString("hours"));
				        storeItemMap.put("address", storeItemObject.getString("address"));
				        storeItemMap.put("telephone", storeItemObject.getString("telephone"));
				        storeItemMap.put("map_long", storeItemObject.getString("map_long"));
				        storeItemMap.put("map_lat", storeItemObject.getString("map_lat"));
				        storeItemMap.put("district", storeItemObject.getString("district"));
				        storeItemMap.put("neighborhood", storeItemObject.getString("neighborhood"));
				        // The store listeners look rows up by storeIndex, which matches this row's
				        // position because storeRows is filled in the same loop order.
				        storeRows.add(storeItemMap);
				            
					    View itemView = hostActivity.getLayoutInflater().inflate(R.layout.layout_item_dealsdetail, null);         
					    
					    LinearLayout telephoneLayout = (LinearLayout)itemView.findViewById(R.id.layout_telephone);
					    // Each of the three listeners gets the same storeIndex, so telephone,
					    // address and map all refer to this store.
					    telephoneLayout.setOnClickListener(new DialPhoneClickListener(MerchantMessageFragment.this, storeIndex));
					    LinearLayout addressLayout = (LinearLayout)itemView.findViewById(R.id.layout_address);
					    addressLayout.setOnClickListener(new StoreAddressClickListener(MerchantMessageFragment.this, storeIndex));
					    ImageView mapImage = (ImageView)itemView.findViewById(R.id.img_map);
					    mapImage.setOnClickListener(new StoreMapClickListener(MerchantMessageFragment.this, storeIndex));
					    
					    //显示地图
					    String mapImageUrl = "http://restapi.amap.com/v3/staticmap?location="+storeItemMap.get("map_long")+","
					    				+storeItemMap.get("map_lat")+"&zoom=17&scale=2&size="+AppUtils.screenWidth/2+"*"+AppUtils.screenWidth/4
					    				+"&markers=mid,0x000000,A:"+storeItemMap.get("map_long")+","+storeItemMap.get("map_lat")+"&key=YOUR_AMAP_KEY";
					    AppUtils.logDebug("url:"+mapImageUrl);
					    // The map URL puts longitude before latitude and asks for an image
					    // screenWidth/2 by screenWidth/4 with one marker at the store; on a
					    // 720-pixel-wide screen that is 360*180.
					    imageLoader.a( mapImage, mapImageUrl );
					    
					    ((TextView)itemView.findViewById(R.id.name)).setText(storeItemMap.get("store_name"));
					    
					    // parseDouble throws NumberFormatException when a coordinate is not
					    // numeric; the catch below takes it like a malformed field.
					    String map_lat = storeItemMap.get("map_lat");
					    String map_long = storeItemMap.get("map_long");
					    // AppUtils takes latitude first and longitude second, the reverse of the
					    // URL above.
					    String distanceText = AppUtils.getDistanceText(hostActivity, 
					    				Double.valueOf(Double.parseDouble(map_lat)), 
					    				Double.valueOf(Double.parseDouble(map_long)));
					    ((TextView)itemView.findViewById(R.id.distance)).setText(distanceText);
					    
					    ((TextView)itemView.findViewById(R.id.telephone)).setText( hostActivity.getResources()
					    		.getString( R.string.telephone ) + storeItemMap.get("telephone") );
					    ((TextView)itemView.findViewById(R.id.hours)).setText(hostActivity.getResources()
					    		.getString( R.string.hours ) + storeItemMap.get("hours") );
					    ((TextView)itemView.findViewById(R.id.address)).setText(hostActivity.getResources()
					    		.getString( R.string.address ) + storeItemMap.get("address") );
					    	    
					    storeListLayout.addView( itemView );
				    }
					}
					
				} catch (JSONException | NumberFormatException e) {
					// The failure is logged and a generic error toast shown; rows added before the
					// failure remain.
					e.printStackTrace();
					ToastUtil.show(hostActivity, R.string.error_other);
				}
				// Runs after success, after a parse failure and after a non-zero error code alike.
				loadingView.setVisibility( View.INVISIBLE );
				break;			
			}
		}
	}

	/**
	 * Always returns true, so every key event counts as handled; only the back key does anything.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			switch( viewMode ) {
				case modeDetail:
					// The activity is unregistered from MainService before it finishes.
					MainService.unregisterActivity(hostActivity);
					hostActivity.finish();						
					break;
				case modeDeals: {
					// Both calls set viewMode to modeDetail; the content layout switches first,
					// then the action bar.
					updateLayoutMode( modeDetail );
					setupActionBar( modeDetail );
					break;
				}
			}
		}
		
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The slide handler reposts itself, so its messages end with the fragment.
		slideHandler.removeCallbacksAndMessages(null);
	}

}
