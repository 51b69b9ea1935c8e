/*
 * Switches the merchant page into its deal view for the tapped deal: copies the deal's id, end
 * date and title into fragment fields that MerchantMessageClickListener later reads for sharing
 * and favoriting, fills the deal title, offer and HTML detail views, sets layout and action bar to
 * mode 1, and sets the favorite icon from is_saved.
 */
package com.synerel.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.synerel.activity.R;

import java.util.HashMap;

/**
 * 商户团购表格项点击事件处理类
 */
class MerchantDealClickListener implements View.OnClickListener {
	
	/** 商家信息页面 */
	final MerchantMessageFragment merchantMessageFragment;
	
	/** 对应此表格项的团购信息 */
	private final HashMap<String, Object> deal;
	
	/**
	 * 构造方法
	 * @param merchantMessageFragment
	 */
	MerchantDealClickListener(MerchantMessageFragment merchantMessageFragment, HashMap<String, Object> deal) {
		
		this.merchantMessageFragment = merchantMessageFragment;
		this.deal = deal;
	}

	@Override
	public void onClick(View v) {
		
		merchantMessageFragment.merchantAddress = (String) deal.get("deal_id");
		merchantMessageFragment.endDate = (String) deal.get("end_date");
		
		merchantMessageFragment.merchantTag = (String) deal.get("deal_title");
		merchantMessageFragment.dealTitleView.setText(merchantMessageFragment.merchantTag);
		merchantMessageFragment.dealOfferView.setText((String) deal.get("offer"));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
		);
		merchantMessageFragment.dealDetailWebView.setLayoutParams(layoutParams);
		merchantMessageFragment.dealDetailWebView.loadDataWithBaseURL("", (String) deal.get("deal_detail"), "text/html", "utf-8", "");

		merchantMessageFragment.updateLayoutMode(1);
		merchantMessageFragment.setupActionBar(1);
		
		// is_saved is unboxed from Integer, so a missing key throws; values other than 0 or 1
		// leave isDataReady and the icon as they were.
		int isSaved = (Integer) deal.get("is_saved");
		if (isSaved == 1) {
			
			merchantMessageFragment.isDataReady = true;
			merchantMessageFragment.actionFavoriteButton.setImageResource(R.drawable.btn_favorite);
		} else if (isSaved == 0) {
			
			merchantMessageFragment.isDataReady = false;
			merchantMessageFragment.actionFavoriteButton.setImageResource(R.drawable.btn_favorite_canceled);
		}
	}
}
