/*
 * Static helpers shared across the app. They fill device and locale fields in MainService and turn
 * them into the request header list, and they format distances from MainService's current latitude
 * and longitude in metric or imperial units chosen by a stored preference. Other helpers read or
 * write preferences for push, distance unit and member login. Bitmap helpers crop images to
 * circles, blur them with repeated box blurs that transpose the pixel array on each call, and save
 * or load PNG files in image folders. screenWidth, screenHeight and the MainService fields are
 * shared static state, written by initDeviceInfo and read later by header building and distance
 * formatting.
 */
package com.synerel.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synerel.activity.R;
import com.synerel.application.MyApplication;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implementing AppFolders lets the folder constants RESTAURANT_PHOTO_DIR, PIN_PHOTO_DIR and
 * IMAGE_CACHE_DIR be used here without qualification.
 */
public class AppUtils implements AppFolders {
	
	/**
	 * While false, logDebug prints nothing; setting it true sends every logDebug message to
	 * standard output, including the header values logged by getHeaderParams.
	 */
	private static boolean debugEnabled = false;
	
	/**
	 * 获取模糊大图时的参数
	 */
	private static float blurRadiusX = 5;
	/**
	 * The integer part of each radius is the box half-width, so 5 gives an 11-pixel window (5 + 1
	 * + 5); the fractional part is the neighbour weight used by weightedBlurVertical. X is used
	 * for the row pass and Y for the column pass.
	 */
	private static float blurRadiusY = 5;
	
	/**
	 * 模糊次数
	 */
	private static int blurPasses = 3;
	
	/**
	 *屏幕宽度像素 
	 */
	public static int screenWidth;
	
	/**
	 * 屏幕高度像素 
	 */
	public static int screenHeight;

	
	/**
	 * 输出调试日志
	 * @param msg
	 */
	public static void logDebug(String msg){
		if(AppUtils.debugEnabled) System.out.println(msg);
	}
	
	/**
	 * 显示网络超时的Toast
	 * @param activity
	 */
	public static void showTimeoutToast(Context activity){
		// The text comes from the timeoutException string resource, so it follows the device
		// language.
		String msg = activity.getResources().getString(R.string.timeoutException);
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * app是否在前台
	 * @param activity
	 * @return
	 */
	public static boolean isAppOnTop(Context activity){
		 // Stays false unless a task is found whose top and base activities both belong to this
		 // package; a task started by another app with one of ours on top does not count.
		 boolean status = false;
		 String myPackageName = activity.getPackageName();
		 ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		 // At most 100 running tasks are checked.
		 List<RunningTaskInfo> list = am.getRunningTasks(100);
		 
		 for(RunningTaskInfo element : list ){
			 String topPackageName = element.topActivity.getPackageName(); 
			 String basePackageName = element.baseActivity.getPackageName();  
		     if(topPackageName.equals(myPackageName) && basePackageName.equals(myPackageName)){
		    	 status = true;
		    	 break;
		       }
		  }
		  
		  return status;
	}
	
	/**
	 * 初始化程序需要记录的设备信息
	 * @param activity
	 */
	public static void initDeviceInfo(Context activity){
		// Request header values are stored in MainService fields that getHeaderParams later
		// reads. This must run before any request is built, or the headers are null.
		MainService.macId=AppUtils.getWifiMacAddress(activity);
		MainService.osVersion=AppUtils.getOsVersion();
		MainService.appVersion=AppUtils.getAppVersionName(activity);
		MainService.deviceId = AppUtils.getDeviceId(activity);
		
		// The language header value maps Chinese to "cn" and every other locale to "en".
		// getHeaderParams recomputes it so a locale change after start is picked up.
		MainService.language = AppUtils.getLanguage().equals("zh") ? "cn" : "en";
		
		// Screen size is taken in pixels from the default display; the cast to Activity below
		// means a non-Activity context throws ClassCastException here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppUtils.screenWidth = dm.widthPixels;
		AppUtils.screenHeight = dm.heightPixels;
		
		//读取距离单位设置
		MainService.kilometreUnit=AppUtils.isKilometreUnit(activity);
	}
	
	/**
	 * 获取手机的IMEI
	 * @param activity
	 * @return
	 */
	public static String getDeviceId(Context activity){
		// Returns whatever TelephonyManager reports as the device id; getHeaderParams sends it as
		// the UDID header.
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);   
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * 对字符串进行 encode，但保留一些特殊 url 特殊字符，如 : /
	 * @param path
	 * @return
	 */
	public static String urlEncodeKeepSymbols(String path) {
		// Stays empty only if UTF-8 encoding throws, in which case the method returns an empty
		// string.
		String rs = "";
		try {
			// URLEncoder encodes for form data, so spaces become '+' rather than %20; the
			// replacements below then restore six reserved characters. Example: "a b/c?x=1"
			// becomes "a+b%2Fc%3Fx%3D1" and finally "a+b/c?x=1".
			rs = URLEncoder.encode(path, "UTF-8");

			rs = rs.replace("%3A", ":");
			rs = rs.replace("%2F", "/");
			rs = rs.replace("%3F", "?");
			rs = rs.replace("%3D", "=");
			rs = rs.replace("%26", "&");
			rs = rs.replace("%2C", ",");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 获得从固定位置到商户的文本距离
	 * @param arraylist 商户信息的列表
	 * @return 固定位置到最近商户的文本距离
	 */
	public static String getNearestDistanceText(ArrayList<HashMap<String,String>> arraylist){
		// An empty string, not null, is returned when there is nothing to measure.
		String distanceText="";
		float[] distance;
		
		// With no fix (latitude or longitude equal to 0) there is no distance to show.
		if(arraylist==null || arraylist.size()==0 || MainService.latitude == 0 || MainService.longitude == 0) return distanceText;
			
		// One distance per entry, in list order; each entry needs parseable "map_lat" and
		// "map_long" values, otherwise parsing throws.
		distance=new float[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++) {
			HashMap<String,String> poi = arraylist.get(i);
			
			if (MainService.latitude != 0 && MainService.longitude != 0) {
				float[] distanceBetween=new float[3];
				 // distanceBetween writes the distance in metres to index 0 and bearings to
				 // indexes 1 and 2, so only index 0 is kept.
				 Location.distanceBetween(MainService.latitude,
						 MainService.longitude,
						 Double.parseDouble(poi.get("map_lat")),
						 Double.parseDouble(poi.get("map_long")),
						 distanceBetween);
				 distance[i]=distanceBetween[0];
			}
			
		}
		
		// findMinimum sorts the array in place and returns its first element. Example in kilometre
		// mode: distances 820 and 340 give 340, formatted as "340.0" plus the metre unit.
		distanceText=formatDistance(AppUtils.findMinimum(distance));
		
		return distanceText;
	}	
	
	/**
	 * 获得从固定位置到商户的文本距离
	 * @param destLatitude 商户的lat
	 * @param destLongitude	商户的longitude
	 * @return 固定位置到商户的文本距离
	 */
	public static String getDistanceText(Context activity,Double destLatitude,Double destLongitude){
		// Unlike getNearestDistanceText, this returns null rather than an empty string when there
		// is no location fix.
		String distanceText=null;
			
		if (MainService.latitude != 0
				&& MainService.longitude != 0) {
			float[] distance=new float[3];
			 Location.distanceBetween(MainService.latitude,
					 MainService.longitude,
					 destLatitude,destLongitude,distance);
			 
			 distanceText=formatDistance(distance[0]);
		}
		
		return distanceText;
	}
	
	/**
	 * Bubble-sorts f into ascending order in place and returns f[0]; [3, 1, 2] becomes [1, 2, 3]
	 * and returns 1. An empty array throws ArrayIndexOutOfBoundsException, which
	 * getNearestDistanceText avoids by returning early on an empty list.
	 */
	private static float findMinimum(float[] f){
	    for(int i=0;i<f.length;i++){
	        for(int j=0;j<f.length-i-1;j++){
	            if(f[j]>f[j+1]){
	                float temp=f[j];
	                f[j]=f[j+1];
	                f[j+1]=temp;
	            }
	        }
	    }
	    
	    return f[0];
	}
	
	/**
	 * 通过距离值获得距离文本
	 * @param distance 距离值，单位是米
	 * @return 距离文本
	 */
	private static String formatDistance(float distance){
		String text=null;
		
		// Metric below 500 m prints the raw float, e.g. 120.5f gives "120.5"; from 500 m up it
		// shows kilometres cut, not rounded, to one decimal, e.g. 1289 m gives 1.289 and then
		// "1.2".
		if(MainService.kilometreUnit){
			if(distance<500){
				text=distance+MyApplication.getAppContext().getResources().getString(R.string.unit_metre);
			}else{
				String distanceKMStr=String.valueOf(distance/1000);
				text=distanceKMStr.substring(0,distanceKMStr.indexOf(".")+2)+MyApplication.getAppContext().getResources().getString(R.string.unit_kilometre);
			}
		}else{
			// Imperial converts metres to feet; under 1000 ft only the integer part is kept, e.g.
			// 100 m gives 328.08... and "328".
			Double distanceFT=distance*3.2808398950131;
			if(distanceFT<1000){
				String distanceFTStr=String.valueOf(distanceFT);
				
				text=distanceFTStr.substring(0,distanceFTStr.indexOf("."))+MyApplication.getAppContext().getResources().getString(R.string.unit_feet);
			}else{
				// At 1000 ft or more the value is shown in miles cut to one decimal, e.g. 2000 m
				// gives 1.2427... and "1.2".
				Double distanceMile=distance*0.00062137119223733;
				
				String distanceMileStr=String.valueOf(distanceMile);
						
				text=distanceMileStr.substring(0,distanceMileStr.indexOf(".")+2)+MyApplication.getAppContext().getResources().getString(R.string.unit_mile);
			}
		}
		
		return text;
	}
	
	/**
	 * 将一个图片转为圆角图片
	 * @param sourceBitmap
	 * @return
	 */
	public static Bitmap toRoundedBitmap(Bitmap sourceBitmap){
		// The output is always 153x153, whatever the source size.
		Bitmap bitmap = Bitmap.createBitmap(153, 153, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, 153, 153);
        final RectF rectF = new RectF(rect);
        // A corner radius of 153 exceeds half the side, so the rounded rectangle is drawn as a
        // full circle filling the canvas.
        final float roundPx = 153;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask shape was painted and leaves the rest
        // transparent, so the mask has to be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so only the source's top-left 153x153
        // region is copied, without scaling.
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        
        return bitmap;
	}
	
	/**
	 * 将一个图片转为圆形图片
	 * @param sourceBitmap
	 * @return
	 */
	public static Bitmap toCircleBitmap(Bitmap sourceBitmap) {  
        int width = sourceBitmap.getWidth();  
        int height = sourceBitmap.getHeight();  
        int x = 0;  
        int y = 0;  
        int right = width;
        int bottom = height;
        float radius=height/2;
        // The circle is placed in the largest centred square; a 200x100 source gives x = 50, right
        // = 150, y = 0, bottom = 100 and radius 50. radius uses integer division, so an odd side
        // of 101 gives 50.
        if (width > height) {  
            x = (width - height) / 2;  
            y = 0;  
            right = x + height;  
        } else if (height > width) {  
            x = 0;  
            y = (height - width) / 2;  
            bottom = y + width;  
            radius=width/2;
        }
        
		// The output keeps the source's full size, and everything outside the circle stays
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        final Rect rect = new Rect(x, y, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        
        // The mask colour only needs to be opaque: SRC_IN takes the colour from the source and
        // keeps it only inside the painted circle.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        
        return bitmap;

    } 
	
	/**
	 * 保存推送设置
	 * @param enabled
	 */
	public static void setPushEnabled(Context activity,boolean enabled){
		// commit writes synchronously; isPushEnabled reads the flag back from the same file and
		// key.
		SharedPreferences.Editor editor=activity.getSharedPreferences("SHANGHAIWOW-VIP_PUSH", Context.MODE_PRIVATE).edit();
		editor.putBoolean("push", enabled);
		editor.commit();
	}
	
	/**
	 * 获得推送设置
	 * @param activity
	 * @return
	 */
	public static boolean isPushEnabled(Context activity){
		
		SharedPreferences sp = activity.getSharedPreferences( "SHANGHAIWOW-VIP_PUSH", Context.MODE_PRIVATE);
		
		// Defaults to true until setPushEnabled has stored a value.
		return sp.getBoolean("push",true);
	}
	
	/**
	 * 保存距離單位設置
	 * @param enabled
	 */
	public static void setKilometreUnit(Context activity,boolean enabled){
		// This writes only the preference; formatDistance reads MainService.kilometreUnit, which
		// initDeviceInfo sets from it.
		SharedPreferences.Editor editor=activity.getSharedPreferences("SHANGHAIWOW-VIP_DISTANCE_UNIT", Context.MODE_PRIVATE).edit();

		editor.putBoolean("kilometre", enabled);
		editor.commit();
	}

	/**
	 * 获得距離單位設置
	 * @param activity
	 * @return
	 */
	public static boolean isKilometreUnit(Context activity){
		
		SharedPreferences sp = activity.getSharedPreferences( "SHANGHAIWOW-VIP_DISTANCE_UNIT", Context.MODE_PRIVATE);

		// Defaults to true, so kilometres are used until a value has been stored.
		return sp.getBoolean("kilometre",true);
	}
	
	/**
	 * 保存会员登录设置
	 * @param activity
	 */
	public static void saveMemberLogin(Context activity){
		// The login fields come from the AppSettings singleton, so it has to hold the current
		// member before this is called.
		String email=AppSettings.getInstance().getEmail();
		String password=AppSettings.getInstance().getPassword();
		
		// Both values are encrypted before they reach SharedPreferences. They are read from
		// getEmail and getPassword, and a null value throws NullPointerException.
		String encryptedEmail=PasswordCrypto.encrypt(email.getBytes());
		String encryptedPassword=PasswordCrypto.encrypt(password.getBytes());
		
		SharedPreferences.Editor editor=activity.getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", Context.MODE_PRIVATE).edit();
		// online marks a saved login; the remaining profile fields are stored as plain strings.
		editor.putBoolean("online", true);
		editor.putString("email", encryptedEmail);
		editor.putString("password", encryptedPassword);
		editor.putString("vip_id", AppSettings.getInstance().getUserId());
		editor.putString("member_ship", AppSettings.getInstance().getMembership());
		editor.putString("member_name", AppSettings.getInstance().getMemberName());
		editor.putString("vip_expiration_date", AppSettings.getInstance().getVipExpirationDate());
		editor.commit();
		
	}
	
	/**
	 * 清除会员登录设置
	 * @param activity
	 */
	public static void clearMemberLogin(Context activity){
		// Keys are overwritten with false and empty strings rather than removed, so readers see ""
		// instead of a missing value.
		SharedPreferences.Editor editor=activity.getSharedPreferences("SHANGHAIWOW-VIP_MEMBER", Context.MODE_PRIVATE).edit();
		editor.putBoolean("online", false);
		editor.putString("email", "");
		editor.putString("password", "");
		editor.putString("vip_id", "");
		editor.putString("member_ship", "");
		editor.putString("member_name", "");
		editor.putString("vip_expiration_date", "");
		editor.commit();
	}
	
	/**
	 * 清除所有列表项的Bitmap对象
	 * @param list
	 */
	public static void clearBitmaps(ArrayList<HashMap<String,Object>> list){
		// Only drops the map's reference by putting null under "bitmap"; the key stays and the
		// list length does not change.
		for(HashMap<String,Object> item:list){
			Bitmap bitmap=(Bitmap)item.get("bitmap");
			if(bitmap!=null){
				item.put("bitmap", null);
			}
		}
	}
	
	/**
	 * 在activity中显示进度条
	 * @param activity
	 */
	public static View showProgressView(Context activity){
		// The context has to be an Activity, because of the cast below.
		LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View progressView=inflater.inflate(R.layout.progress, null);
		// The full-size overlay is added on top of the existing content; a caller needs the
		// returned view to hide or remove it later.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity=Gravity.CENTER;
		((Activity)activity).addContentView(progressView, layoutParams);
		return progressView;
	}
	
	/************************************ 网络操作 ************************************/
	/**
	 * 网络是否连通
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkConnected(Context mContext){
		// Returns false when the connectivity service is missing, when there is no active network,
		// or when it is not connected.
		boolean result = false;
		
		ConnectivityManager connectManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if(connectManager==null) return result;
	    
		NetworkInfo networkinfo = connectManager.getActiveNetworkInfo();
		
		if (networkinfo == null || !networkinfo.isConnected()) {
			return result;
		}
		
		NetworkInfo.State state=networkinfo.getState();
		
		if (state == NetworkInfo.State.CONNECTED) {
			result=true;
		}
		
		return result;
	}
	 
	
	public static String getWifiMacAddress(Context activity) {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// No connection info gives null.
		if (info == null) return null;
		// Colons are removed, so a six-group address becomes a 12-character string; a null address
		// stays null.
		String macId = info.getMacAddress();
		if (macId != null) {
			macId = macId.replace(":", "");
		}
		return macId;
	}
	
	static public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	static public String getAppVersionName(Context activity) {
		// 获取packagemanager的实例
		 PackageManager packageManager =  activity.getPackageManager();
		 // getPackageName()是当前应用的包名
		 PackageInfo packInfo = null;
        try {
			// Returns this package's versionName; if the lookup throws NameNotFoundException, the
			// trace is printed and null is returned.
			packInfo = packageManager.getPackageInfo( activity.getPackageName(),0);
			String version = packInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	static public String getLanguage() {
		// Language code of the default locale; initDeviceInfo and getHeaderParams compare it
		// against "zh".
		return Locale.getDefault().getLanguage();
	}
	

	/************************************ 文件操作 ************************************/
	/**
	 * SD卡是否挂载
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		// Only the exact "mounted" state counts; "mounted_ro" and "unmounted" do not.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * A case-sensitive suffix check with no dot required: "a.PNG" is rejected, and any name ending
	 * in "png" passes.
	 */
	static boolean isImageFile(String fileName){
		if(fileName.endsWith("png")||fileName.endsWith("jpg")||fileName.endsWith("jpeg")||fileName.endsWith("gif")){
			return true;
		}
		return false;
	}
	
	/**
	 * 从文件夹中读取图片
	 * @param dirName
	 * @return
	 */
	public static ArrayList<Bitmap> loadBitmapsFromDir(String dirName){
		// A missing folder is created first, so list never runs on a nonexistent path.
		File dir=new File(dirName);
		if(!dir.exists()) dir.mkdirs();
		String[] fileNames=dir.list(new ImageFileFilter());
		if(fileNames!=null&&fileNames.length>0){
			ArrayList<Bitmap> bitmaps=new ArrayList<Bitmap>();
			for(String fileName:fileNames){
				// dirName is joined to the file name without a separator, so it must end with "/";
				// a file that cannot be decoded adds a null entry.
				Bitmap bitmap=BitmapFactory.decodeFile(dirName+fileName);
				bitmaps.add(bitmap);
			}
			return bitmaps;
		}
		// No image files gives null, not an empty list.
		return null;
	}
	
	/**
	 * 列出文件夹中的图片文件
	 * @param dirName
	 * @return
	 */
	public static String[] listImageFiles(String dirName){
		File dir=new File(dirName);
		if(!dir.exists()) dir.mkdirs();
		// Returns an empty array when the folder has no images; File.list returns null on an I/O
		// error.
		return dir.list(new ImageNameFilter());
	}
	
	/**
	 * 从文件夹中读取图片
	 * @param dirName
	 * @return
	 */
	public static ArrayList<ImageItem> loadImageItems(String dirName){
		File dir=new File(dirName);
		if(!dir.exists()) dir.mkdirs();
		// LoggingFileFilter logs each name it sees before applying the same image test.
		String[] fileNames=dir.list(new LoggingFileFilter());
		if(fileNames!=null&&fileNames.length>0){
			ArrayList<ImageItem> imageItems=new ArrayList<ImageItem>();
			for(String fileName:fileNames){
				ImageItem imageItem=new ImageItem();
				// Same joining rule as loadBitmapsFromDir; a decode failure leaves a null bitmap
				// in the item.
				Bitmap bitmap=BitmapFactory.decodeFile(dirName+fileName);
				imageItem.setFileName(fileName);
				imageItem.setBitmap(bitmap);
				imageItems.add(imageItem);
			}
			return imageItems;
		}
		// No image files gives null, not an empty list.
		return null;
	}
	
	
	/**
	 * 删除文件夹
	 * @param dirName 文件夹相对名
	 */
    public static void deleteDirectory(String dirName) {
        File dir=new File(dirName);
		// A missing folder is created only to be deleted again below.
		if(!dir.exists()) dir.mkdirs();
    	
        // Only direct children are deleted; a subfolder with contents of its own stays, and then
        // the final delete also fails, since File.delete removes only empty folders.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
            	files[i].getAbsoluteFile().delete();
            }
        }
        dir.delete();
    }
	
	/**
	 * 
	 * @param fileName
	 * @param bitmap
	 * @param photoType 0为食肆照片，1为Pin照片,2为服务器图片缓存
	 */
	public static void saveBitmap(String fileName,Bitmap bitmap,int photoType) {
		String dirName=null;
		// Types other than 0, 1 or 2 leave dirName null, and new File(null) then throws
		// NullPointerException.
		switch(photoType){
		case 0:
			dirName=RESTAURANT_PHOTO_DIR;
			break;
		case 1:
			dirName=PIN_PHOTO_DIR;
			break;
		case 2:
			dirName=IMAGE_CACHE_DIR;
			break;
		}
		File dir=new File(dirName);
		if(!dir.exists()) dir.mkdirs();
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dirName+fileName);
			// PNG is lossless, so the quality value 100 has no effect; any exception is printed
			// and swallowed, and the finally block closes the stream.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存Bitmap到服务器缓存文件夹
	 * @param fileName
	 * @param bitmap
	 */
	public static void saveBitmapToCache(String fileName,Bitmap bitmap){
		saveBitmap(fileName,bitmap,2);
	}
	
	/**
	 * 从服务器缓存文件夹中读取Bitmap
	 * @param fileName
	 * @return
	 */
	public static Bitmap loadCachedBitmap(String fileName){
		File dir=new File(IMAGE_CACHE_DIR);
		if(!dir.exists()) dir.mkdirs();
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(IMAGE_CACHE_DIR+fileName);
	}
	
	/**
	 * 从文件夹中读取图片
	 * @param fileName,dirName
	 * @return
	 */
	public static Bitmap loadBitmapFromDir(String fileName,String dirName){
		File dir=new File(dirName);
		if(!dir.exists()) dir.mkdirs();
		// As in loadBitmapsFromDir, dirName needs a trailing "/".
		return BitmapFactory.decodeFile(dirName+fileName);
	}
	
	/**
	 * 获得文件名
	 * @return 计算后的文件名
	 */
	public static String getFileName(String orgPath)
    {
		if (orgPath == null) {
			return null;
		}
		
		// With no "/", pos is -1 and the whole string is returned; "a/b/c.jpg" gives "c.jpg".
		int pos=orgPath.lastIndexOf("/");
		
		return orgPath.substring(pos+1);
    }
	
	/**
	 * 获得带模糊标识符的文件名
	 * @return 计算后的文件名
	 */
	public static String getBlurFileName(String orgPath)
    {
		// The last dot must follow the last "/": "img/photo.jpg" gives "photo_blur.png", while a
		// name with no dot makes substring throw StringIndexOutOfBoundsException.
		int pos1=orgPath.lastIndexOf("/");
		
		int pos2=orgPath.lastIndexOf(".");
		
		String fileName=orgPath.substring(pos1+1, pos2);
		
		return fileName+"_blur.png";
    }
	
	public static ArrayList<HeaderItem> getHeaderParams(){
		// Eight headers in fixed order: COOKIE, MAC_ID, PLATFORM, OS_NAME, OS_VERSION,
		// APP_VERSION, LANGUAGE, UDID. Values are read from MainService at call time and may be
		// null if not yet set.
		ArrayList<HeaderItem> headerList=new ArrayList<HeaderItem>();
		
		HeaderItem headerItem=new HeaderItem();
		headerItem.setKey("COOKIE");
		headerItem.setValue(MainService.cookie);
		headerList.add(headerItem);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_COOKIE:"+MainService.cookie);
		
		HeaderItem headerItem2=new HeaderItem();
		headerItem2.setKey("MAC_ID");
		headerItem2.setValue(MainService.macId);
		headerList.add(headerItem2);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_MAC_ID:"+MainService.macId);
		
		HeaderItem headerItem3=new HeaderItem();
		headerItem3.setKey("PLATFORM");
		headerItem3.setValue(MainService.platform);
		headerList.add(headerItem3);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_PLATFORM:"+MainService.platform);
		
		HeaderItem headerItem4=new HeaderItem();
		headerItem4.setKey("OS_NAME");
		headerItem4.setValue(MainService.osName);
		headerList.add(headerItem4);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_OS_NAME:"+MainService.osName);
		
		HeaderItem headerItem5=new HeaderItem();
		headerItem5.setKey("OS_VERSION");
		headerItem5.setValue(MainService.osVersion);
		headerList.add(headerItem5);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_OS_VERSION:"+MainService.osVersion);
		
		HeaderItem headerItem6=new HeaderItem();
		headerItem6.setKey("APP_VERSION");
		headerItem6.setValue(MainService.appVersion);
		headerList.add(headerItem6);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_APP_VERSION:"+MainService.appVersion);
		
		HeaderItem headerItem7=new HeaderItem();
		headerItem7.setKey("LANGUAGE");
		MainService.language = AppUtils.getLanguage().equals("zh") ? "cn" : "en";
		headerItem7.setValue(MainService.language);
		headerList.add(headerItem7);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_LANGUAGE:"+MainService.language);
		
		HeaderItem headerItem8=new HeaderItem();
		headerItem8.setKey("UDID");
		headerItem8.setValue(MainService.deviceId);
		headerList.add(headerItem8);
		AppUtils.logDebug("getHeaderParams()------>MainService.DEVICE_ID:"+MainService.deviceId);
		
		return headerList;
	}
	
	/**
	 * 将字符串转化为MD5字符串
	 * @param inStr
	 * @return
	 */
	public static String md5(String inStr){
		MessageDigest md5=null;
		
		char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9',
                            'A','B','C','D','E','F'};
		
		try{
			// getBytes uses the platform default charset; a null input throws inside the try, and
			// the method then returns null.
			byte[] inbyte = inStr.getBytes();
			md5 = MessageDigest.getInstance("MD5");
			md5.update(inbyte);
			byte[] outbyte = md5.digest();
			int j = outbyte.length;    
            // Each digest byte becomes two uppercase hex digits, so the 16-byte MD5 digest yields
            // 32 characters.
            char str[] = new char[j * 2]; 
            int k = 0;
            for (int i = 0; i < j; i++) {    
                byte byte0 = outbyte[i];    
                // The byte sign-extends to int, so >>> 4 & 0xf isolates the high nibble: 0xA7
                // (-89) becomes 0xFFFFFFA7, then 0x0FFFFFFA after the shift, then 0xA after the
                // mask, giving "A7" with the low nibble 7.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];    
                str[k++] = hexDigits[byte0 & 0xf];    
            }   
			
			return new String(str); 
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}


	
	/**
	 * 将一个Bitmap加模糊效果
	 * @param bitmap
	 * @return
	 */
	public static Bitmap blurBitmap(Bitmap bitmap) {
		long t1=System.currentTimeMillis();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// The two buffers ping-pong: each blur call reads one and writes the other in transposed
		// order.
		int[] pix = new int[w * h];
		int[] pix2 = new int[w * h];
		
		Bitmap outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Each pass blurs the rows of pix into pix2 while transposing, then blurs the former
		// columns back into pix with width and height swapped. After each pass pix is upright
		// again and blurred both ways; the three box passes approximate a Gaussian.
		for (int i = 0; i < blurPasses; i++) {
			boxBlurHorizontal(pix, pix2, w, h, blurRadiusX);
			boxBlurHorizontal(pix2, pix, h, w, blurRadiusY);
		}
		// The same transposing pair is run with the fractional-weight filter, which leaves the
		// result back in pix.
		weightedBlurVertical(pix, pix2, w, h, blurRadiusX);
		weightedBlurVertical(pix2, pix, h, w, blurRadiusY);
		
		outBitmap.setPixels(pix,0, w, 0, 0, w, h);
		
		long t2=System.currentTimeMillis();
		logDebug("------>used time="+(t2-t1));
		return outBitmap;
	}
	
	/**
	 * Bitmap Horizontal Blur Algorithm
	 * @param in
	 * @param out
	 * @param w
	 * @param h
	 * @param hr
	 */
	 public static void boxBlurHorizontal(int[] in, int[] out, int w, int h,
				float hr) {
			// The window covers 2 * halfRange + 1 pixels; hr 5.0 gives 11, and the fraction of hr
			// plays no part here.
			int halfRange = (int) hr;
			int iarr = 1 + halfRange + halfRange;
			int maskSize = w - 1;
			// Maps a channel sum to its average by table lookup; 256 * 11 = 2816 entries cover the
			// largest sum, 255 * 11 = 2805.
			int[] sumLookupTable = new int[256 * iarr];
			for (int i = 0; i < sumLookupTable.length; i++) {
				sumLookupTable[i] = i / iarr;
			}

			int inIndex = 0;

			for (int y = 0; y < h; y++) {
				// The output is transposed: pixel (x, y) goes to out[x * h + y], because outIndex
				// starts at y and grows by h for each x.
				int outIndex = y;
				int ta = 0, tr = 0, tg = 0, tb = 0;

				// Initial window for x = 0, with indexes clamped to the row, so the left edge
				// pixel is counted halfRange + 1 times.
				for (int i = -halfRange; i <= halfRange; i++) {
					int rgb = in[inIndex + clampIndex(i, 0, w - 1)];
					ta += (rgb >> 24) & 0xff;
					tr += (rgb >> 16) & 0xff;
					tg += (rgb >> 8) & 0xff;
					tb += rgb & 0xff;
				}

				for (int x = 0; x < w; x++) {

					out[outIndex] = (sumLookupTable[ta] << 24)
							| (sumLookupTable[tr] << 16)
							| (sumLookupTable[tg] << 8) | sumLookupTable[tb];

					// Sliding step: add the pixel entering at x + halfRange + 1 and subtract the
					// one leaving at x - halfRange, both clamped to the row, so the sums are ready
					// for the next x without summing the whole window again.
					int i1 = x + halfRange + 1;
					if (i1 > maskSize)
						i1 = maskSize;
					int i2 = x - halfRange;
					if (i2 < 0)
						i2 = 0;
					int rgb1 = in[inIndex + i1];
					int rgb2 = in[inIndex + i2];

					ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
					// Masking before subtracting keeps the difference an exact multiple of 65536
					// (or 256 for green), so the arithmetic shift yields the correct signed
					// change.
					tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
					tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
					tb += (rgb1 & 0xff) - (rgb2 & 0xff);
					outIndex += h;
				}
				inIndex += w;
			}
		}
	 
	 /**
	  * Bitmap Vertical Blur Algorithm
	  * @param in
	  * @param out
	  * @param w
	  * @param h
	  * @param hr
	  */
	  public static void weightedBlurVertical(int[] in, int[] out, int w,
				int h, float hr) {
			// Only the fraction of hr sets the neighbour weight. hr 5.5 gives weight 0.5 and div
			// 0.5, so each result is (centre + 0.5 * (left + right)) * 0.5; hr 5.0 gives weight 0
			// and div 1, so the centre value passes through.
			int range = (int) hr;
			float weight = hr - range;
			float div = 1f / (1f + 2f * weight);
			int yi = 0;
			int loopCount = w - 1;

			for (int x = 0; x < h; x++) {
				// The first and last pixel of each row are copied unchanged, and only inner pixels
				// mix with both neighbours. The output is transposed: column y of row x goes to
				// out[y * h + x].
				out[x] = in[yi];
				int outIndex = x + h;
				for (int y = 1; y < loopCount; y++) {

					int index = yi + y;

					int rgb1 = in[index - 1];
					int rgb2 = in[index];
					int rgb3 = in[index + 1];

					int a1 = ((rgb1 >> 24) & 0xff);
					int r1 = ((rgb1 >> 16) & 0xff);
					int g1 = ((rgb1 >> 8) & 0xff);
					int b1 = (rgb1 & 0xff);

					int a2 = ((rgb2 >> 24) & 0xff);
					int r2 = ((rgb2 >> 16) & 0xff);
					int g2 = ((rgb2 >> 8) & 0xff);
					int b2 = (rgb2 & 0xff);

					int a3 = ((rgb3 >> 24) & 0xff);
					int r3 = ((rgb3 >> 16) & 0xff);
					int g3 = ((rgb3 >> 8) & 0xff);
					int b3 = (rgb3 & 0xff);

					a1 = (int) (a2 + (a1 + a3) * weight);
					r1 = (int) (r2 + (r1 + r3) * weight);
					g1 = (int) (g2 + (g1 + g3) * weight);
					b1 = (int) (b2 + (b1 + b3) * weight);

					// Dividing by 1 + 2 * weight makes the three weights sum to 1, so the channels
					// stay within 0..255.
					a1 = (int) (a1 * div);
					r1 = (int) (r1 * div);
					g1 = (int) (g1 * div);
					b1 = (int) (b1 * div);

					out[outIndex] = a1 << 24 | r1 << 16 | g1 << 8 | b1;
					outIndex += h;
				}

				out[outIndex] = in[yi + w - 1];
				yi += w;
			}
		}
	  
		/**
		 * Clamps x into [a, b]; clampIndex(-3, 0, 9) is 0 and clampIndex(12, 0, 9) is 9.
		 */
		public static int clampIndex(int x, int a, int b) {
			return (x < a) ? a : (x > b) ? b : x;
		}

}
