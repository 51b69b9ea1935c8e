/*
 * Handles the back and share buttons of the merchant menu screen. Back unregisters the activity
 * from MainService and finishes it. Share builds one content object per channel (SMS, email, Sina,
 * Weixin, circle, QZone) from the fragment's merchantName, firstDesc and merchantUrl, and passes
 * each to one mController. It also creates the Weixin and QZone handler objects with their app
 * keys and calls i on each, then finishes with mController.a on the activity.
 */
package com.synerel.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.synerel.activity.R;
import com.synerel.logic.MainService;

class MerchantMenuShareListener implements View.OnClickListener {

	final MerchantMenuFragment fragment;

	MerchantMenuShareListener(MerchantMenuFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				MainService.unregisterActivity(fragment.activity);
				fragment.activity.finish();
				break;

			case R.id.btn_share:
				// Without a description nothing is shared: no content object is built and
				// mController is never obtained.
				if (fragment.firstDesc == null)
					return;

				String shareDesc = null;
				// Only the Sina and QZone texts use this shortened copy. A 200-character
				// description becomes its first 140 characters plus six dots, 146 in all. SMS,
				// email, Weixin and circle get the full text.
				if (fragment.firstDesc.length() <= 140)
					shareDesc = fragment.firstDesc;
				else
					shareDesc = fragment.firstDesc.substring(0, 140) + "......";

				// Decoded once from the launcher icon, then wrapped in a separate UMImage for each
				// of the Weixin, circle and QZone contents.
				Bitmap qqBitmap = BitmapFactory.decodeResource(
						fragment.activity.getResources(),
						R.drawable.ic_launcher);
				// Every content object below is passed to this single mController.
				UMSocialService mController = com.umeng.socialize.controller.a_2.a("com.umeng.share",
						com.umeng.socialize.bean.f.SOCIAL);

				// Send SMS
				SmsShareContent smsShareContent = new SmsShareContent();
				// The SMS text joins name, full description and URL with no separators between
				// them.
				smsShareContent.d(fragment.merchantName+fragment.firstDesc+fragment.merchantUrl);
				mController.a(smsShareContent);

				// Send Email
				MailShareContent newMailShareContent = new MailShareContent();
				newMailShareContent.a(fragment.activity.getResources()
						.getString(R.string.share_msg_email_title_merchant)
						+ fragment.merchantName);
				// The email body starts with the start string and name, followed by the
				// description, the URL and the end string, each on its own line.
				newMailShareContent
						.d(fragment.activity.getResources()
								.getString(R.string.share_msg_email_content_start_merchant)
								+ fragment.merchantName
								+ "\n"
								+ fragment.firstDesc
								+ "\n"
								+ fragment.merchantUrl
								+ "\n"
								+ fragment.activity.getResources()
										.getString(R.string.share_msg_email_content_end_deal));
				mController.a(newMailShareContent);

				// Set Sina Weibo

				SinaShareContent newSinaShareContent = new SinaShareContent();
				// Weibo gets a prefix string, the name in brackets, then the shortened description
				// and URL.
				newSinaShareContent.d(fragment.activity.getResources()
						.getString(R.string.share_msg_weibo)
						+ "[" + fragment.merchantName + "]" +shareDesc
						+ fragment.merchantUrl);
				mController.a(newSinaShareContent);

				// 添加微信平台
				new com.umeng.socialize.weixin.a.a_2(fragment.getActivity(),
						"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").i();

				// 添加微信朋友圈
				com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(fragment.getActivity(),
						"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				// Only the circle handler gets d(true). The plain Weixin handler is created and i
				// called without it.
				wxCircleHandler.d(true);
				wxCircleHandler.i();

				// 配置微信平台的分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.d(fragment.firstDesc);
				weixinContent.a(fragment.merchantName);
				weixinContent.b(fragment.merchantUrl);
				weixinContent.a(new UMImage(fragment.activity, qqBitmap));
				mController.a(weixinContent);

				// 设置朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.d(fragment.firstDesc);
				circleMedia.a(fragment.merchantName);
				circleMedia.a(new UMImage(fragment.activity, qqBitmap));
				circleMedia.b(fragment.merchantUrl);
				mController.a(circleMedia);

				com.umeng.socialize.sso.e qZoneSsoHandler = new com.umeng.socialize.sso.e(
						fragment.activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qZoneSsoHandler.i();

				// Set QQ zone content
				QZoneShareContent qzone = new QZoneShareContent();
				// Built the same way as the Sina text: prefix string, name in brackets, shortened
				// description, then URL.
				qzone.d(fragment.activity.getResources().getString(
						R.string.share_msg_weibo)
						+ "[" + fragment.merchantName + "]" +shareDesc + fragment.merchantUrl);
				qzone.b(fragment.merchantUrl);
				qzone.a(fragment.merchantName);
				qzone.a(new UMImage(fragment.activity, qqBitmap));
				mController.a(qzone);

				// 移除人人、豆瓣、腾讯微博和QQ平台
				mController.b()
						.b(com.umeng.socialize.bean.g.RENREN,
						com.umeng.socialize.bean.g.DOUBAN, com.umeng.socialize.bean.g.TENCENT,
						com.umeng.socialize.bean.g.QQ);
				// Runs only after every content object and platform setting above has been given
				// to mController.
				mController.a(fragment.activity, false);

				break;
			default:
				break;
		}
	}

}
