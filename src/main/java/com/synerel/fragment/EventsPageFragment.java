/*
 * Shows one tab of event listings as a paged list, with a banner slideshow as the list's header
 * and a loading or "all shown" footer. onCreate queues the requests for the slides (id 38) and the
 * first page of events (id 37), using the tab chosen by the "events_index" argument. Every reply
 * comes back through onResult, which parses the JSON into slideItems or events and refreshes the
 * banner or the list adapter. When the list comes to rest with its last row showing, the adapter's
 * scroll listener raises pageNo and asks for the next page. The adapter's autoLoad flag and
 * allLoaded keep that to one request in flight and none after the last page.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.a_2;
import com.synerel.activity.R;
import com.synerel.logic.ImageLoaderHolder;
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

/**
 * Registered as the ResultListener of every request it queues, so every reply, including failures,
 * arrives in onResult.
 */
public class EventsPageFragment extends Fragment implements ResultListener, AppFolders {
    
    Activity activity;
    ListView listView;
    ViewPager viewPager;
    LinearLayout spotLayout;
    int currentSpot;
    private EventsAdapter adapter;
    private a_2 imageLoader;
    /**
     * Total page count from the latest successful reply, compared with pageNo to detect the last
     * page.
     */
    private int pageCount;
    private View footerView;
    /**
     * Set only through setFooterState; while true, scrolling to the bottom starts no further
     * request.
     */
    private boolean allLoaded;
    
    /**
     * Tab chosen from the arguments: 0 and 1 send a dateType filter, 2 sends only the page number,
     * and any other value requests no events.
     */
    private int eventsIndex = -1;
    ArrayList<HashMap<String, String>> slideItems = new ArrayList<HashMap<String, String>>();
    /**
     * One map per event row; "is_saved" is stored as an Integer, and every other field is stored
     * as a String, matching the casts in getView.
     */
    public ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();
    /**
     * One-based number of the page most recently requested; raised before a next-page request and
     * lowered again when that request's reply has id 100.
     */
    private int pageNo = 1;
    /**
     * Holds one ImageView per slide, in the order showSlides creates them; the banner adapter is
     * built from this fragment.
     */
    ArrayList<ImageView> slideViews = new ArrayList<ImageView>();

    private PagerAdapter slideAdapter = new EventsBannerAdapter(this);
    
    Handler slideHandler = new EventsBannerHandler(this);
    private Handler eventsHandler = new EventsListHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is read without a null check, so the fragment must be created with a
        // Bundle holding "events_index".
        this.eventsIndex = args.getInt("events_index");
        
        //获取滑动图片内容
        if (slideItems.size() == 0) {
        	// Requested only while nothing is held, so a second onCreate on the same instance does
        	// not add the slides twice.
        	MainService.enqueueTask(new ServiceRequest(38, this));
        }
        
        //获取活动列表
        switch (eventsIndex) {
    	case 0:		//today
    		if (events.size() == 0) {
    			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
            	values.add(new BasicNameValuePair("dateType", "today"));
            	values.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
            	MainService.enqueueTask(new ServiceRequest(37, this, values));
    		}
    		break;
    	case 1:		//thisweek
    		if (events.size() == 0) { //未加载过
    			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
            	values.add(new BasicNameValuePair("dateType", "thisweek"));
            	values.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
            	MainService.enqueueTask(new ServiceRequest(37, this, values));
    		}
    		break;
    	case 2:
    		if (events.size() == 0) {
    			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
    			values.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
            	MainService.enqueueTask(new ServiceRequest(37, this, values));
    		}
    		break;
    	default:
    		break;
        }
        // activity is already set here because onAttach runs before onCreate.
        this.imageLoader = ImageLoaderHolder.getImageLoader(activity.getApplicationContext());
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle bundle) {
        // The views are inflated without a parent, so the list and header layouts keep only their
        // own sizes, and the ListView sets their layout params.
        View v = inflator.inflate(R.layout.fragment_merchant_events, null);
        this.listView = (ListView)v.findViewById(R.id.lv_events);
        
        //banner view
        View slideView = inflator.inflate(R.layout.layout_slideshow_event, null);
        viewPager = (ViewPager)slideView.findViewById(R.id.slide_viewPager);
        viewPager.setAdapter(this.slideAdapter);
        viewPager.setOnTouchListener(new EventsTouchListener(this));
        viewPager.setOnPageChangeListener(new EventsBannerPageListener(this));
        spotLayout = (LinearLayout) slideView.findViewById(R.id.layout_spot);
        // Passing false makes the banner row unselectable. Header and footer count in the
        // ListView's positions but not in the adapter's, which the bottom check in
        // onScrollStateChanged relies on.
        listView.addHeaderView(slideView, null, false);

        //footer view
        footerView = activity.getLayoutInflater().inflate(R.layout.footer, null);
        // The footer starts by showing the loading view, because the first page is already
        // requested in onCreate.
        setFooterState(0);
        listView.addFooterView(footerView, null, false);
        
        // The adapter registers itself as the list's scroll listener, so paging starts working
        // from this point.
        this.adapter = new EventsAdapter(this.listView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new EventsListItemClickListener(this));
        
        return v;
    }
    
    /**
     * 设置footer view状态
     */
    void setFooterState(int state) {
    	// Guards calls made before onCreateView has inflated the footer.
    	if (footerView == null) return;
    	View loading = footerView.findViewById(R.id.status_loadingmore);
    	View allView = footerView.findViewById(R.id.status_shownall);
    	// State 0 shows "loading", 1 shows "all shown" and blocks further loads, and 2 hides both.
    	// Any other value changes nothing.
    	switch (state) {
    	case 0:
            this.allLoaded = false;
    		loading.setVisibility(View.VISIBLE);
    		allView.setVisibility(View.INVISIBLE);
    		break;
    	case 1:
            this.allLoaded = true;
            loading.setVisibility(View.INVISIBLE);
    		allView.setVisibility(View.VISIBLE);
    		break;
    	case 2:
            this.allLoaded = false;
            loading.setVisibility(View.INVISIBLE);
    		allView.setVisibility(View.INVISIBLE);
    		break;
    	}
    }

    /**
     * 加载新的活动列表分页
     */
    private void loadEvents() {
    	// Builds the same parameters as onCreate for the current tab but does not check events, so
    	// it is used for the next pages. The caller must already have raised pageNo.
    	switch (this.eventsIndex) {
    	case 0:		//today
    		ArrayList<BasicNameValuePair> values1 = new ArrayList<BasicNameValuePair>();
        	values1.add(new BasicNameValuePair("dateType", "today"));
        	values1.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        	MainService.enqueueTask(new ServiceRequest(37, this, values1));
    		break;
    	case 1:		//thisweek
    		ArrayList<BasicNameValuePair> values2 = new ArrayList<BasicNameValuePair>();
        	values2.add(new BasicNameValuePair("dateType", "thisweek"));
        	values2.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        	MainService.enqueueTask(new ServiceRequest(37, this, values2));
    		break;
    	case 2:
    		ArrayList<BasicNameValuePair> values3 = new ArrayList<BasicNameValuePair>();
        	values3.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        	MainService.enqueueTask(new ServiceRequest(37, this, values3));
    		break;
    	default:
    		break;
    	}

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The banner handler reposts itself, so its messages end with the fragment.
    	slideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示滑动图片内容
     */
    public void showSlides(ArrayList<HashMap<String, String>> slides) {
    	if (slides == null) return;
    	// Each call appends views and spots, and neither slideViews nor spotLayout is cleared
    	// first.
    	if (slides.size() != 0) {
            //加载轮播图片
            for (int i=0; i<slides.size(); i++) {
            	String imgUrl = slides.get(i).get("picture_url");
            	ImageView slide = new ImageView(activity);
            	slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            	// The URL passes through urlEncodeKeepSymbols before it reaches the loader.
            	this.imageLoader.a(slide, AppUtils.urlEncodeKeepSymbols(imgUrl));
            	slideViews.add(slide);

            	//加载轮播图标点
                ImageView spot = new ImageView(activity);
                spot.setPadding(10, 0, 10, 0);
                // The first spot starts dark to mark the slide shown first, and the others start
                // gray.
                if (i == 0){
                    spot.setImageResource(R.drawable.event_slide_spot_dark);
                } else {
                    spot.setImageResource(R.drawable.event_slide_spot_gray);
                }

                spotLayout.addView(spot);
            }
            // Tells the pager that slideViews has grown, then sends one empty message to the
            // banner handler.
            slideAdapter.notifyDataSetChanged();
        	Message msg = this.slideHandler.obtainMessage();
            this.slideHandler.sendMessage(msg);
    	}
    }
    
    @Override
    public void onResult(Object... args) {
        // args[0] is the request id, and for ids 37 and 38 args[1] is the reply body as a String.
        int id = (Integer)args[0];
        AppUtils.logDebug("EventsPageFragment refresh------>id:" + id);
        // Any reply ends the next-page request, so scrolling may load again; a page that
        // timed out is asked for again.
        if (adapter != null && !adapter.autoLoad) {
        	adapter.autoLoad = true;
        	if (id == 100)
        		pageNo--;
        }
        switch (id) {
        case 37:
            try {
                String rev = (String)args[1];
                AppUtils.logDebug("EventsPageFragment refresh------>rev:" + rev);
                JSONObject json = new JSONObject(rev);
                // A non-zero error skips the whole reply, so the list and footer stay as they
                // were.
                int err = Integer.valueOf(json.getInt("error"));
                if (err == 0) {
                	pageCount = json.getInt("page_count");
                	// The footer switches to "all shown" when the page just received is the last.
                	// For example, with page_count 3, this happens once pageNo reaches 3, and with
                	// page_count 0 at once.
                	if (pageCount <= pageNo) {
                		setFooterState(1);
                	}
                    // Rows are appended, never replaced, so each new page goes below the earlier
                    // ones.
                    JSONArray rows = json.getJSONArray("rows");
                    for (int i=0; i<rows.length(); i++) {
                        JSONObject latestJson = rows.getJSONObject(i);
                        HashMap<String, Object> tmpMap = new HashMap<String, Object>();
                        tmpMap.put("event_id", latestJson.getString("event_id"));
                        tmpMap.put("merchant_id", latestJson.getString("merchant_id"));
                        tmpMap.put("title", latestJson.getString("title"));
                        tmpMap.put("desc", latestJson.getString("desc"));
                        tmpMap.put("detail", latestJson.getString("detail"));
                        tmpMap.put("image", latestJson.getString("image"));
                        tmpMap.put("image_width", latestJson.getString("image_width"));
                        tmpMap.put("image_height", latestJson.getString("image_height"));
                        // getInt makes this an Integer, which getView unboxes. A missing key
                        // throws JSONException and stops the loop at that row.
                        tmpMap.put("is_saved", latestJson.getInt("is_saved"));
                        tmpMap.put("time_string", latestJson.getString("time_string"));
                        tmpMap.put("merchant_name", latestJson.getString("merchant_name"));
                        tmpMap.put("logo", latestJson.getString("logo"));
                        tmpMap.put("menu_type", latestJson.getString("menu_type"));
                        tmpMap.put("detail_text", latestJson.getString("detail_text"));
                        this.events.add(tmpMap);
                    }
                    // After the adapter is refreshed, one empty message is sent to eventsHandler.
                    this.adapter.notifyDataSetChanged();
                    Message msg = this.eventsHandler.obtainMessage();
                    this.eventsHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // rows added before the failure are shown
                this.adapter.notifyDataSetChanged();
            }
            break;
        case 38:
            try {
                String rev = (String)args[1];
                AppUtils.logDebug("EventsPageFragment refresh------>rev:" + rev);
                JSONObject json = new JSONObject(rev);
                int err = Integer.valueOf(json.getInt("error"));
                if (err == 0) {
                    JSONArray rows = json.getJSONArray("rows");
                    // An empty rows array leaves the banner untouched.
                    if (rows.length() != 0) {
                        for (int i=0; i<rows.length(); i++) {
                            JSONObject latestJson = rows.getJSONObject(i);
                            HashMap<String, String> tmpMap = new HashMap<String, String>();
                            tmpMap.put("title", latestJson.getString("title"));
                            tmpMap.put("merchant_id", latestJson.getString("merchant_id"));
                            tmpMap.put("event_id", latestJson.getString("event_id"));
                            tmpMap.put("menu_type", latestJson.getString("menu_type"));
                            tmpMap.put("picture_url", latestJson.getString("picture_url"));
                            this.slideItems.add(tmpMap);
                        }
                        //加载轮播
                        this.showSlides(this.slideItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Shows events as rows of two layouts. It also watches scrolling and sets autoLoad to false
     * while a next-page request is pending, and onResult sets it back to true.
     */
    public class EventsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    	/**
    	 * ListView keeps one recycle pool per type, so getViewTypeCount must stay 2 and the type
    	 * values must be 0 and 1.
    	 */
    	final int viewTypeCount = 2;
    	final int imageViewType = 0;
    	final int logoViewType = 1;

        final EventsPageFragment fragment = EventsPageFragment.this;
        private ListView listView;
        /** False while a next page's request is in flight. */
        private boolean autoLoad = true;

        public EventsAdapter(ListView view) {
            this.listView = view;
            // The adapter takes over the list's single scroll listener slot, so setting another
            // listener later would stop paging.
            this.listView.setOnScrollListener(this);
        }

        @Override
        public int getItemViewType(int position) {
            HashMap<String, Object> map = events.get(position);
            String imgUrl = (String)map.get("image");
            // An empty "image" string picks the logo layout, and any other string picks the image
            // layout.
            if (!imgUrl.equals("")) {
            	return imageViewType;
            }
            return logoViewType;
        }
        
        @Override
        public int getViewTypeCount() {
        	return viewTypeCount;
        }
        
        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageViewHolder holder_img = null;
        	LogoViewHolder holder_logo = null;
        	
        	// Recycled views come from the pool of this same type, so the tag read below is of the
        	// matching holder class.
        	int viewType = getItemViewType(position);
        	
            // New rows are inflated once per view and their child views cached in a tag holder, so
            // later binds skip findViewById.
            if (convertView == null) {
            	switch (viewType) {
            	case imageViewType:
	                holder_img = new ImageViewHolder();
	                convertView = activity.getLayoutInflater().inflate(R.layout.item_merchant_events_img, null);
	                holder_img.title = (TextView)convertView.findViewById(R.id.item_title);
	                holder_img.image = (ImageView)convertView.findViewById(R.id.item_image);
	                holder_img.time = (TextView)convertView.findViewById(R.id.item_time);
	                holder_img.favorite = (ImageView)convertView.findViewById(R.id.item_favorite);
	                convertView.setTag(holder_img);
            		break;
            	case logoViewType:
            		holder_logo = new LogoViewHolder();
            		convertView = activity.getLayoutInflater().inflate(R.layout.item_merchant_events_logo, null);
            		holder_logo.title = (TextView)convertView.findViewById(R.id.item_title);
            		holder_logo.logo = (ImageView)convertView.findViewById(R.id.item_logo);
            		holder_logo.detail = (TextView)convertView.findViewById(R.id.item_detail);
            		holder_logo.time = (TextView)convertView.findViewById(R.id.item_time);
            		holder_logo.favorite = (ImageView)convertView.findViewById(R.id.item_favorite);
            		convertView.setTag(holder_logo);
            		break;
            	}
            } else {
            	switch (viewType) {
            	case imageViewType:
            		holder_img = (ImageViewHolder)convertView.getTag();
            		break;
            	case logoViewType:
            		holder_logo = (LogoViewHolder)convertView.getTag();
            		break;
            	}
            }

            // Rows are re-read from events on each bind, so changes to the map show on the next
            // refresh.
            HashMap<String, Object> map = events.get(position);
            
            //公共数据
            String title = (String)map.get("title");
        	String imgUrl = (String)map.get("image");
        	String imgWidth = (String)map.get("image_width");
        	String imgHeight = (String)map.get("image_height");
        	String time = (String)map.get("time_string");
        	// The unboxing throws if "is_saved" is absent, which cannot happen for rows built in
        	// onResult.
        	int is_saved = (Integer)map.get("is_saved");
    		
    		//logo数据
    		String logo = (String)map.get("logo");
    		String detail_text = (String)map.get("detail_text");

        	switch (viewType) {
        	case imageViewType:
        		holder_img.title.setText(title);
                imageLoader.a(holder_img.image, AppUtils.urlEncodeKeepSymbols(imgUrl));
                holder_img.time.setText(time);
                if (is_saved == 1) {
                	holder_img.favorite.setImageResource(R.drawable.img_btn_event_favorite_selected);
        		} else if (is_saved == 0) {
        			holder_img.favorite.setImageResource(R.drawable.img_btn_event_favorite_normal);
        		}
                // A new listener is made on each bind so it carries the current position and saved
                // flag of the row, not those of the row the view showed before.
                holder_img.favorite.setOnClickListener(new EventFavoriteClickListener(this, position, is_saved));
                break;
        	case logoViewType:
        		holder_logo.title.setText(title);
        		// The logo URL is passed as it is, without the encoding that the event image gets.
        		imageLoader.a(holder_logo.logo, logo);
        		holder_logo.detail.setText(detail_text);
        		holder_logo.time.setText(time);
        		if (is_saved == 1) {
        			holder_logo.favorite.setImageResource(R.drawable.img_btn_event_favorite_selected);
        		} else if (is_saved == 0) {
        			holder_logo.favorite.setImageResource(R.drawable.img_btn_event_favorite_normal);
        		}
        		holder_logo.favorite.setOnClickListener(new EventFavoriteButtonListener(this, position, is_saved));
        		break;
        	}

            return convertView;
        }

		@Override
		public void onScrollStateChanged(AbsListView v, int scrollState) {
			// The check runs only when scrolling stops, not during flings, so one stop gives at
			// most one request.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount here is the ListView's, with header and footer. For example, header, 10
				// events and footer make 12 positions, so the check passes when position 11, the
				// footer, is visible.
				if (v.getLastVisiblePosition() == (v.getCount() - 1) && !allLoaded && autoLoad) {
					//bottom of list
					autoLoad = false;
					// pageNo is raised before loadEvents because loadEvents sends the current
					// value.
					pageNo++;
					loadEvents();
				}
			}
		}

		@Override
		public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		
		/**
		 * Cached children of an image row, found once when the row is inflated.
		 */
		class ImageViewHolder {
			TextView title;
			ImageView image;
			TextView time;
			ImageView favorite;
		}
		
		/**
		 * Cached children of a logo row, which adds a detail text to the fields of the image row.
		 */
		class LogoViewHolder {
			TextView title;
			ImageView logo;
			TextView detail;
			TextView time;
			ImageView favorite;
		}
	}
}
