/*
 * Shows a merchant's events in a list under a custom action bar that has a back button and uses
 * the merchant's name as its title. onCreateView builds the views, shows a loading view and
 * enqueues request 30 with the merchantId argument. MainService later calls onResult, which parses
 * the JSON reply into the events list of maps that EventsAdapter draws from. The event_id argument
 * picks the row the list scrolls to. onAttach must run before onCreate and onCreateView, because
 * both use the stored activity.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.c.a.a_2;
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

public class MerchantEventsFragment extends SherlockFragment implements ResultListener,KeyEventHandler,AppFolders {
	/**
	 * Set in onAttach; used for the application context, for inflating rows, for string resources
	 * and for finishing on back.
	 */
	Activity activity;
	private TextView noEventHint;
	private a_2 imageLoader;
	/**
	 * One map per event row, keyed by the JSON field names; every value is a String except
	 * is_saved, which is an Integer, and getView casts by that rule.
	 */
	ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();
	private ListView eventsList;
	private EventsAdapter adapter;
	/**
	 * Taken from the event_id argument and compared with each row's event_id to choose
	 * selectedIndex.
	 */
	private String eventId;
	/**
	 * Row to scroll to after loading; on the first load it stays 0 when no row matches eventId.
	 */
	private int selectedIndex;
	private ImageButton btnBack;
	private TextView title;
	private View.OnClickListener backClickListener = new MerchantEventsBackListener(this);
	private View loadingView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is already set here because onAttach runs before onCreate.
		imageLoader=ImageLoaderHolder.getImageLoader(activity.getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SherlockFragmentActivity sfa=getSherlockActivity();
		ActionBar ab=sfa.getSupportActionBar();
		// Only the custom view is shown, and it fills the bar.
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		View ActionbarView = sfa.getLayoutInflater().inflate(R.layout.actionbar_detail, null);
		ab.setCustomView(ActionbarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);	
		btnBack=(ImageButton) ActionbarView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this.backClickListener);
		title=(TextView) ActionbarView.findViewById(R.id.title);
		
		ImageButton btnShare=(ImageButton) ActionbarView.findViewById(R.id.btn_share);
		// The shared actionbar_detail layout has a share button; this screen hides it but keeps
		// its space.
		btnShare.setVisibility(View.INVISIBLE);
		
		View rootView=inflater.inflate(R.layout.fragment_merchant_events, null);
		eventsList=(ListView) rootView.findViewById(R.id.lv_events);
		// The adapter's constructor also registers the adapter as the list's scroll listener.
		this.adapter=new EventsAdapter(eventsList);
		eventsList.setAdapter(adapter);
		noEventHint=(TextView) rootView.findViewById(R.id.noevent_hint);
		// The loading view stays visible until onResult hides it.
		loadingView=AppUtils.showProgressView(sfa);
		
		String merchantId=this.getArguments().getString("merchantId");
		this.eventId=this.getArguments().getString("event_id");
		ArrayList<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		BasicNameValuePair pair=new BasicNameValuePair("merchantId", merchantId);
		pairs.add(pair);
		// Request id 30 comes back as rev[0] in onResult, which handles only that id; the
		// merchantId pair is its only parameter.
		MainService.enqueueTask(new ServiceRequest(30,this,pairs));
		return rootView;
	}

	@Override
	public void onResult(Object... rev) {
		// rev[0] is the request id, and for id 30 rev[1] is the JSON reply text.
		int id=(Integer) rev[0];
		AppUtils.logDebug("MerchantEventsFragment refresh------>id:"+id);
		switch (id) {
		case 30:
			try {
				AppUtils.logDebug("MerchantMenuFragment refresh------>rev:"+(String) rev[1]);
				JSONObject temp=new JSONObject((String) rev[1]);
				Integer error=temp.getInt("error");
				// A nonzero error skips all parsing, but the loading view is still hidden below,
				// so the list stays empty and the hint keeps its layout text.
				if((int)error==0){
					JSONArray rows=temp.getJSONArray("rows");
					if(rows.length()!=0){
						// Rows are appended to events without clearing it first, so a second
						// result for the same fragment adds the rows again. A missing key makes
						// getString throw, which stops the loop. Rows already added stay in the
						// list, and the catch below shows them and hides the loading view.
						for(int i=0;i<rows.length();i++){
							JSONObject object=rows.getJSONObject(i);
							HashMap<String, Object> itemMap=new HashMap<String, Object>();
							itemMap.put("event_id", object.getString("event_id"));
							itemMap.put("title", object.getString("title"));
							itemMap.put("desc", object.getString("desc"));
							itemMap.put("detail", object.getString("detail"));
							itemMap.put("image", object.getString("image"));
							itemMap.put("image_width", object.getString("image_width"));
							itemMap.put("image_height", object.getString("image_height"));
							itemMap.put("time_string", object.getString("time_string"));
							itemMap.put("is_saved", object.getInt("is_saved"));
							events.add(itemMap);
							// Example: with event_id argument "7" and rows whose ids are 3, 7 and
							// 9, selectedIndex becomes 1 and the list scrolls to the second row.
							if(itemMap.get("event_id").equals(eventId)){
								this.selectedIndex=i;
							}
						}
						adapter.notifyDataSetChanged();
						// setSelection runs after notifyDataSetChanged, so the list already has
						// the rows it positions to.
						eventsList.setSelection(selectedIndex);
					}else{
						// The hint is filled only when the reply has no rows.
						noEventHint.setText(activity.getResources().getString(R.string.no_event));
					}
					// merchant_row is required whenever error is 0, even with no rows. If it is
					// missing, the catch below hides the loading view.
					JSONObject merchantRow=temp.getJSONObject("merchant_row");
					String merchantName=merchantRow.getString("merchant_name");
					this.title.setText(merchantName);
				}
				this.loadingView.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
				this.loadingView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds events to item_merchant_events rows; getCount follows events, so onResult must call
	 * notifyDataSetChanged after adding to it.
	 */
	public class EventsAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
		final MerchantEventsFragment fragment = MerchantEventsFragment.this;
		private ListView listview;
		public EventsAdapter(ListView list) {
			super();
			listview=list;
			listview.setOnScrollListener(this);
		}
		public int getCount() {
			return events.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int pos, View convertView, ViewGroup parent) {
			final int position=pos;
			ViewHolder holder;
			View itemView = convertView;
			// New rows inflate the layout and cache their child views in a ViewHolder tag;
			// recycled rows reuse that holder, so each view it holds is set again below for the
			// new position.
			if(convertView==null){
				holder=new ViewHolder();
				itemView = activity.getLayoutInflater().inflate(R.layout.item_merchant_events, null);
				holder.titleView=(TextView) itemView.findViewById(R.id.item_title);
				holder.imageView=(ImageView) itemView.findViewById(R.id.item_image);
				holder.zoomView=(ImageView) itemView.findViewById(R.id.item_zoom);
				holder.detailView=(WebView) itemView.findViewById(R.id.item_detail);
				holder.timeView=(TextView) itemView.findViewById(R.id.item_time);
				holder.favoriteView=(ImageView) itemView.findViewById(R.id.item_favorite);
				itemView.setTag(holder);
			}else{
				holder=(ViewHolder) itemView.getTag();
			}
			HashMap<String, Object> item=null;		
			item=events.get(position);
			final String eventId=(String) item.get("event_id");
			final String title=(String) item.get("title");
			String detail=(String) item.get("detail");
			String image=(String) item.get("image");
			String imageWidth=(String) item.get("image_width");
			String imageHeight=(String) item.get("image_height");
			String timeString=(String) item.get("time_string");
			final int isSaved=(Integer) item.get("is_saved");
			holder.titleView.setText(title);
			// An empty image hides the image view, and the zoom icon is set only when there is an
			// image; the click listener gets the raw URL while the load uses the encoded one.
			if(!image.equals("")){
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.a(holder.imageView, AppUtils.urlEncodeKeepSymbols(image));
				holder.imageView.setOnClickListener(new EventImageClickListener(this,image));
				holder.zoomView.setImageResource(R.drawable.icon_zoom);
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
			if(!detail.equals("")){
				// detail is HTML, loaded into the row's WebView with an empty base URL.
				holder.detailView.loadDataWithBaseURL("", detail, "text/html", "utf-8", "");
			}else{
				// a recycled row drops the detail of the event it showed before
				holder.detailView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
			}
			holder.timeView.setText(timeString);
			// is_saved values other than 1 and 0 leave whatever icon the recycled view already
			// had.
			if(isSaved==1){
				holder.favoriteView.setImageResource(R.drawable.img_btn_event_favorite_selected);
			}else if(isSaved==0){
				holder.favoriteView.setImageResource(R.drawable.img_btn_event_favorite_normal);
			}
			// A new listener is set on every bind, so a recycled row carries this position and the
			// saved state as of this bind.
			holder.favoriteView.setOnClickListener(new MerchantEventFavoriteClickListener(this, position, isSaved));
			return itemView;
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		/**
		 * Child views looked up once per inflated row and kept as that row's tag.
		 */
		class ViewHolder{
			TextView titleView;
			ImageView imageView;
			ImageView zoomView;
			WebView detailView;
			TextView timeView;
			ImageView favoriteView;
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
