/*
 * Handles every button on the merchant page, choosing behavior first by the fragment's viewMode (0
 * for merchant information, 1 for a selected deal) and then by the clicked view's id. Merchant
 * mode can close the host activity, toggle the merchant favorite, share, dial the first store's
 * phone or open comments; deal mode returns to merchant mode, shares the deal or toggles the deal
 * favorite. Favorite and comment actions send users who are not logged in to LoginActivity
 * instead. Sharing and favoriting read fields such as merchantName, merchantUrl, merchantTag,
 * endDate and merchantAddress that MerchantDealClickListener and the fragment fill in beforehand.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.synerel.activity.CommentActivity;
import com.synerel.activity.LoginActivity;
import com.synerel.activity.R;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 按钮被点击的集中处理类，包含所有的商家信息页面上的按钮 
 */
class MerchantMessageClickListener implements View.OnClickListener {
	
	 /** 商家信息页面 */
	 final MerchantMessageFragment merchantMessageFragment;
	 
	 /**
	  * 构造方法
	  * @param merchantMessageFragment
	  */
	 MerchantMessageClickListener(MerchantMessageFragment merchantMessageFragment) {
		 
		 this.merchantMessageFragment = merchantMessageFragment;
	 }

	@Override
	public void onClick(View v) {

		// A viewMode other than 0 or 1 matches no case, so the click does nothing; ids not listed
		// under a mode are ignored too, e.g. btn_call in deal mode.
		switch (merchantMessageFragment.viewMode) {
		
		case 0: // 商家信息
			
			switch (v.getId()) {
			
			/** 关闭当前页面 */
			case R.id.btn_back:
				
				// Back in merchant mode leaves the screen: the host activity is unregistered from
				// MainService first, then finished.
				MainService.unregisterActivity(merchantMessageFragment.hostActivity);
				
				merchantMessageFragment.hostActivity.finish();
				break;
			
			/** 收藏或取消收藏商家 */
			case R.id.btn_favorite:
				
				// When not logged in, LoginActivity opens with "come from" 1, the in_from_dowm
				// enter animation and a fade-out, and isFavorite is left untouched so the toggle
				// waits for a later tap.
				if (! AppSettings.getInstance().getLoggedIn()) {
					
					Intent intent = new Intent();
					
					intent.putExtra("come from", 1);
					intent.setClass(merchantMessageFragment.hostActivity, LoginActivity.class);
					
					merchantMessageFragment.startActivity(intent);
					merchantMessageFragment.hostActivity.overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
				} else {
					
					// The flag is flipped first and then picks the branch: the icon and toast
					// change at once and a request is queued, so the screen shows the new state
					// before any server reply.
					merchantMessageFragment.isFavorite = ! merchantMessageFragment.isFavorite;
					
					if (merchantMessageFragment.isFavorite) {
						
						merchantMessageFragment.favoriteButton.setImageResource(R.drawable.img_btn_favorite);
						
						String msg = merchantMessageFragment.hostActivity.getResources().getString(R.string.toast_add_favorite);
						Toast.makeText(merchantMessageFragment.hostActivity, msg, Toast.LENGTH_SHORT).show();
						
						ArrayList<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
						// Adding sends the id under the key merchantId with request code 27; the
						// removal branch below uses the key merchantIds and code 28.
						httpParams.add(new BasicNameValuePair("merchantId", merchantMessageFragment.merchantId));
						
						ServiceRequest serviceRequest = new ServiceRequest(27, merchantMessageFragment, httpParams);
						
						// The ServiceRequest carries the fragment together with the parameters and
						// is only queued here; this method does not wait for its result.
						MainService.enqueueTask(serviceRequest);
						
					} else {
						
						merchantMessageFragment.favoriteButton.setImageResource(R.drawable.img_btn_favorite_canceled);
						
						String msg = merchantMessageFragment.hostActivity.getResources().getString(R.string.toast_cancel_favorite);
						Toast.makeText(merchantMessageFragment.hostActivity, msg, Toast.LENGTH_SHORT).show();
						
						ArrayList<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
						httpParams.add(new BasicNameValuePair("merchantIds", merchantMessageFragment.merchantId));
						
						ServiceRequest serviceRequest = new ServiceRequest(28, merchantMessageFragment, httpParams);
						
						MainService.enqueueTask(serviceRequest);
					}
				}
				break;
			
			/** 打开分享界面 */
			case R.id.btn_share:
				
				// With an empty storeRows the share button does nothing; otherwise only the first
				// store's address goes into every message.
				if (merchantMessageFragment.storeRows.size() != 0) {
					
					HashMap<String, String> store = merchantMessageFragment.storeRows.get(0); // 只取第一个分店的信息
					String address = store.get("address");
					
					// The launcher icon bitmap decoded here is reused as the image for the
					// WeiXinShareContent, CircleShareContent and QZoneShareContent objects.
					Bitmap bmp = BitmapFactory.decodeResource(merchantMessageFragment.hostActivity.getResources(), R.drawable.ic_launcher); 

			        // mController is obtained with the key com.umeng.share, and each content
			        // object built below is passed to it in turn.
			        final UMSocialService mController = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
			        // 设置分享内容 
			        SmsShareContent sms = new SmsShareContent();
			        // The SMS text joins merchantName, address and merchantUrl with no separator
			        // between them.
			        sms.d(merchantMessageFragment.merchantName + address + merchantMessageFragment.merchantUrl);
					mController.a(sms);
			        
			        MailShareContent mail = new MailShareContent();
		        	// The mail subject is a resource string followed by merchantName; the body
		        	// puts name, address and URL on separate lines between two resource strings.
		        	mail.a(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_title_merchant) + merchantMessageFragment.merchantName);
		        	mail.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_content_start_merchant) + merchantMessageFragment.merchantName + "\n"
		        		+ address + "\n"
		        		+ merchantMessageFragment.merchantUrl + "\n"
				        + merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_content_end_deal));
				    mController.a(mail);
				        
			        // 设置新浪分享的文字内容 
					SinaShareContent sina = new SinaShareContent();
					// Sina and QZone receive the same text: the share_msg_weibo resource, the name
					// in square brackets, then address and URL.
					sina.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_weibo) + "[" + merchantMessageFragment.merchantName + "]" + address + merchantMessageFragment.merchantUrl);
					
					mController.a(sina);
					
			      // 设置使用的平台
					new com.umeng.socialize.weixin.a.a_2(merchantMessageFragment.getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").i();
					
					com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(merchantMessageFragment.getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
					wxHandler.d(true);
					wxHandler.i();
					
					// 设置微信好友分享
			        WeiXinShareContent weixinContent = new WeiXinShareContent();   
					// The WeiXin and Circle contents are both given the address, merchantName,
					// merchantUrl and the launcher bitmap wrapped in a UMImage.
					weixinContent.d(address); 
					weixinContent.a(merchantMessageFragment.merchantName);
					weixinContent.b(merchantMessageFragment.merchantUrl);
					weixinContent.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
					mController.a(weixinContent);
					  
					// 设置微信朋友圈分享内容   
					CircleShareContent circleMedia = new CircleShareContent();   
					circleMedia.d(address);  
					circleMedia.a(merchantMessageFragment.merchantName);  
					circleMedia.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
					circleMedia.b(merchantMessageFragment.merchantUrl);
					mController.a(circleMedia);
				        
				    // 设置qq空间分享内容 
				    com.umeng.socialize.sso.e qZone = new com.umeng.socialize.sso.e(merchantMessageFragment.hostActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  
				    qZone.i();
				    
				    QZoneShareContent qzone = new QZoneShareContent();
					qzone.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_weibo) + "[" + merchantMessageFragment.merchantName + "]" + address + merchantMessageFragment.merchantUrl);
					qzone.b(merchantMessageFragment.merchantUrl);
					qzone.a(merchantMessageFragment.merchantName);
					qzone.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
					
					mController.a(qzone);
					
					mController.b().b(
							     com.umeng.socialize.bean.g.RENREN, com.umeng.socialize.bean.g.DOUBAN, com.umeng.socialize.bean.g.TENCENT, com.umeng.socialize.bean.g.QQ);
					
					mController.a(merchantMessageFragment.hostActivity, false);
				}
				
				break;
			
			/** 拨打电话 */
			case R.id.btn_call:
				
				// Only the first store's telephone is used; ACTION_DIAL opens the dialer with the
				// number filled in without placing the call, and with no stores the tap is
				// ignored.
				if (merchantMessageFragment.storeRows.size() != 0) {
					
					HashMap<String, String> store = merchantMessageFragment.storeRows.get(0); // 只取第一个分店的号码
					String telephone = store.get("telephone");
					
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
					merchantMessageFragment.startActivity(intent);
				}
				break;
				
			/** 跳转到评论界面 */
			case R.id.btn_comment:
				
				// Comments use the same login gate as favorites; a logged-in user reaches
				// CommentActivity with only the merchantId extra.
				if (! AppSettings.getInstance().getLoggedIn()) {
					
					Intent intent = new Intent();
					
					intent.putExtra("come from", 1);
					intent.setClass(merchantMessageFragment.hostActivity, LoginActivity.class);
					
					merchantMessageFragment.startActivity(intent);
					merchantMessageFragment.hostActivity.overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
				} else {
					
					Intent intent = new Intent();
					intent.putExtra("merchantId", merchantMessageFragment.merchantId);
					intent.setClass(merchantMessageFragment.hostActivity, CommentActivity.class);
					merchantMessageFragment.startActivity(intent);
				}
				break;
			}
			break;
			
		case 1: // 团购信息
			
			switch (v.getId()) {
		
		    /** 返回上一级页面 */
			case R.id.btn_back:
				
				// Back in deal mode does not close the screen; it restores the merchant layout and
				// action bar with mode 0, undoing what MerchantDealClickListener set up.
				merchantMessageFragment.updateLayoutMode(0);
				merchantMessageFragment.setupActionBar(0);
				
				break;
			
			/** 打开分享界面 */
			case R.id.btn_share:
				
				// Deal sharing decodes the launcher bitmap again for the WeiXin, Circle and QZone
				// images.
				Bitmap bmp = BitmapFactory.decodeResource(merchantMessageFragment.hostActivity.getResources(), R.drawable.ic_launcher); 
				
		        final UMSocialService mController = com.umeng.socialize.controller.a_2.a("com.umeng.share", com.umeng.socialize.bean.f.SOCIAL);
		        
		        /** 设置分享内容  */
		        SmsShareContent sms = new SmsShareContent();
		        // Deal sharing uses merchantTag, the deal title copied in by
		        // MerchantDealClickListener, in place of the address, and unlike merchant sharing
		        // it runs even with no stores.
		        sms.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_sms) + merchantMessageFragment.merchantName + merchantMessageFragment.merchantTag
						+ merchantMessageFragment.merchantUrl);
				mController.a(sms);
				
				MailShareContent mail = new MailShareContent();
	        	// The subject is a fixed resource; the body lists name, deal title, endDate, the
	        	// address label with the first store's address, the URL and a closing resource,
	        	// one per line.
	        	mail.a(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_title_deal));
	        	// With no stores the address is left empty, so the deal can still be shared.
	        	mail.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_content_start_deal) + merchantMessageFragment.merchantName + "\n"
	        		+ merchantMessageFragment.merchantTag + "\n"
	        		+ merchantMessageFragment.endDate + "\n"
	        		+ merchantMessageFragment.hostActivity.getResources().getString(R.string.address) + (merchantMessageFragment.storeRows.isEmpty() ? "" : merchantMessageFragment.storeRows.get(0).get("address")) + "\n"
			        + merchantMessageFragment.merchantUrl + "\n"
			        + merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_email_content_end_deal));
			    mController.a(mail);
			        
		        /** 设置新浪分享的文字内容 */
				SinaShareContent sina = new SinaShareContent();
				// Sina and QZone again share one text, with merchantTag after the bracketed name.
				sina.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_weibo) + "[" + merchantMessageFragment.merchantName + "]" + merchantMessageFragment.merchantTag + merchantMessageFragment.merchantUrl);
				
				mController.a(sina);
				
		        // 设置使用的平台
		        new com.umeng.socialize.weixin.a.a_2(merchantMessageFragment.getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").i();
		        
		        com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(merchantMessageFragment.getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		        wxHandler.d(true);
		        wxHandler.i();
				  
				/** 设置微信好友分享 */  
		        WeiXinShareContent weixinContent = new WeiXinShareContent();   
		        // The WeiXin and Circle contents take the deal title, merchantName, merchantUrl
		        // and the launcher bitmap.
		        weixinContent.d(merchantMessageFragment.merchantTag);  
		        weixinContent.a(merchantMessageFragment.merchantName);  
		        weixinContent.b(merchantMessageFragment.merchantUrl);
		        weixinContent.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
				mController.a(weixinContent); 
				  
				/** 设置微信朋友圈分享内容 */   
				CircleShareContent circleMedia = new CircleShareContent();   
				circleMedia.d(merchantMessageFragment.merchantTag);  
				circleMedia.a(merchantMessageFragment.merchantName);  
				circleMedia.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
				circleMedia.b(merchantMessageFragment.merchantUrl);
				mController.a(circleMedia); 
			        
				/** 设置qq空间分享内容 */
				com.umeng.socialize.sso.e qZone = new com.umeng.socialize.sso.e(merchantMessageFragment.hostActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");  
				qZone.i();
				
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.d(merchantMessageFragment.hostActivity.getResources().getString(R.string.share_msg_weibo) + "[" + merchantMessageFragment.merchantName + "]" + merchantMessageFragment.merchantTag + merchantMessageFragment.merchantUrl);
				qzone.b(merchantMessageFragment.merchantUrl);
				qzone.a(merchantMessageFragment.merchantName);
				qzone.a(new UMImage(merchantMessageFragment.hostActivity, bmp));
				
				mController.a(qzone);
				
				mController.b().b(
						     com.umeng.socialize.bean.g.RENREN, com.umeng.socialize.bean.g.DOUBAN, com.umeng.socialize.bean.g.TENCENT, com.umeng.socialize.bean.g.QQ);
				
				mController.a(merchantMessageFragment.hostActivity, false);
				
				break;
				
			/** 收藏或取消收藏团购 */
			case R.id.btn_favorite:
				
				if (! AppSettings.getInstance().getLoggedIn()) {
					
					Intent intent = new Intent();
					
					intent.putExtra("come from", 1);
					intent.setClass(merchantMessageFragment.hostActivity, LoginActivity.class);
					
					merchantMessageFragment.startActivity(intent);
					merchantMessageFragment.hostActivity.overridePendingTransition(R.anim.in_from_dowm, android.R.anim.fade_out);
				} else {
					
					// In deal mode isDataReady holds the deal's favorite state, set from is_saved
					// by MerchantDealClickListener; flipping it also rewrites is_saved on each row
					// in dealRows whose deal_id equals merchantAddress, so reopening that deal
					// shows the new state.
					merchantMessageFragment.isDataReady = ! merchantMessageFragment.isDataReady;
					
					if (merchantMessageFragment.isDataReady) {
						
						merchantMessageFragment.actionFavoriteButton.setImageResource(R.drawable.btn_favorite);
						for (HashMap<String, Object> deal : merchantMessageFragment.dealRows) {
							// merchantAddress holds the current deal's deal_id here; equals is
							// called on it, so a deal click must have set it before this point.
							if (merchantMessageFragment.merchantAddress.equals(deal.get("deal_id"))) {
								deal.put("is_saved", 1);
							}
						}
						
						String msg = merchantMessageFragment.hostActivity.getResources().getString(R.string.toast_add_favorite);
						Toast.makeText(merchantMessageFragment.hostActivity, msg, Toast.LENGTH_SHORT).show();
						
						ArrayList<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
						// Adding sends dealId with request code 20; removal sends dealIds with
						// code 21.
						httpParams.add(new BasicNameValuePair("dealId", merchantMessageFragment.merchantAddress));
						
						ServiceRequest serviceRequest = new ServiceRequest(20, merchantMessageFragment, httpParams);
						
						MainService.enqueueTask(serviceRequest);
						
					} else {
						
						merchantMessageFragment.actionFavoriteButton.setImageResource(R.drawable.btn_favorite_canceled);
						for (HashMap<String, Object> deal : merchantMessageFragment.dealRows) {
							if (merchantMessageFragment.merchantAddress.equals(deal.get("deal_id"))) {
								deal.put("is_saved", 0);
							}
						}
						
						String msg = merchantMessageFragment.hostActivity.getResources().getString(R.string.toast_cancel_favorite);
						Toast.makeText(merchantMessageFragment.hostActivity, msg, Toast.LENGTH_SHORT).show();
						
						ArrayList<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
						httpParams.add(new BasicNameValuePair("dealIds", merchantMessageFragment.merchantAddress));
						
						ServiceRequest serviceRequest = new ServiceRequest(21, merchantMessageFragment, httpParams);
						
						MainService.enqueueTask(serviceRequest);
					}
				}
				break;
			}
			break;
		}
	}
}
