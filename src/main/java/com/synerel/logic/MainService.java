/*
 * Runs a background worker that sends queued ServiceRequest calls to the HTTP API one at a time
 * and hands each result to the UI through MainHandler, while also recording AMap location fixes
 * and tracking open activities. Callers add a request with enqueueTask, which may show a shared
 * loading dialog; run takes the head of pendingTasks, processTask maps its action number to an
 * endpoint and posts the response, and finishTask dismisses the dialog and removes the request. Of
 * the public static fields, only the coordinates and cookie are written here.
 */
package com.synerel.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.synerel.activity.R;
import com.synerel.application.MyApplication;
import com.synerel.http.HttpConnection;
import com.synerel.model.AppUtils;
import com.synerel.model.AppFolders;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MainService extends Service implements AMapLocationListener,
        AppFolders, Runnable {
    /**
     * Shared session value; onDestroy resets it to an empty string.
     */
    public static String cookie;

    public static String language;

    /**
     * Together with longitude, set only by onLocationChanged(AMapLocation); both stay 0.0 until
     * the first non-null fix.
     */
    public static double latitude;

    public static double longitude;

    public static String appVersion;

    public static boolean kilometreUnit;

    public static String deviceId;

    /**
     * Unlike the other device fields, which start as null, platform and osName default to
     * "android".
     */
    public static String platform = "android";

    public static String osVersion;

    public static String osName = "android";

    public static String macId;

    // Added to on the UI thread and served by the worker thread, so it is a concurrent list.
    private static List<ServiceRequest> pendingTasks = new CopyOnWriteArrayList<ServiceRequest>();

    /**
     * Activities added by registerActivity so finishAllActivities can close them when the service
     * is destroyed; entries leave only through unregisterActivity.
     */
    private static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Services are created on the main thread, so this handler uses the main Looper and result
     * callbacks run on the UI thread even though the worker thread sends them.
     */
    private Handler resultHandler = new MainHandler(this);

    /**
     * At most one loading dialog exists at a time: enqueueTask creates it only while this is null,
     * and finishTask dismisses it and sets it back to null.
     */
    private static AlertDialog loadingDialog;

    /**
     * Null until onCreate and again after onDestroy.
     */
    private LocationManagerProxy locationManager;

    /**
     * Loop flag for run; set true before the worker starts and false in onDestroy, which ends the
     * loop after its current pass.
     */
    private boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebug("MainService------>onCreate()");

        // Asks for AMap updates from the "lbs" provider with 5000 ms and 10 m as minimum time and
        // distance, in the usual requestLocationUpdates order; fixes arrive in
        // onLocationChanged(AMapLocation).
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationUpdates(
                    "lbs", 5000, 10, this);
        }

        // Must be set before the thread starts, or run would exit at once.
        running = true;
        new Thread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logDebug("MainService------>onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("MainService------>onDestroy");

        // Stops the worker loop; a task already inside processTask still completes and may post
        // its result.
        running = false;
        cookie = "";
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;

        // Finishes every registered activity and then kills this process, so anything left in
        // pendingTasks is dropped.
        finishAllActivities();
        Process.killProcess(Process.myPid());
    }

    public static void registerActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void unregisterActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Calls finish on each registered activity without clearing the list; an empty list returns at
     * once.
     */
    public static void finishAllActivities() {
        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * Must run on the UI thread because it may build and show an AlertDialog. If the request asks
     * for a dialog and none is shown, one is created on the request's context, or on its
     * fragment's activity when the context is null, so such a request needs one of the two. The
     * request is then appended to pendingTasks, and the worker picks it up on a later 100 ms pass.
     */
    public static void enqueueTask(ServiceRequest request) {
        if (request.shouldShowDialog() && loadingDialog == null) {
            Context context = request.getContext();
            int action = request.getAction();
            if (context == null) {
                context = request.getFragment().getActivity();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(MyApplication.getAppContext().getResources()
                    .getString(R.string.dialog_title));
            // Action 41 (the /api/version call in processTask) shows R.string.msg_version; every
            // other action shows R.string.msg_loading.
            if (action == 41) {
                builder.setMessage(MyApplication
                        .getAppContext().getResources()
                        .getString(R.string.msg_version));
            } else {
                builder.setMessage(MyApplication
                        .getAppContext().getResources()
                        .getString(R.string.msg_loading));
            }
            loadingDialog = builder.create();
            loadingDialog.show();
            // The user cannot dismiss the dialog; only finishTask closes it.
            loadingDialog.setCancelable(false);
        }

        pendingTasks.add(request);
    }

    /**
     * Runs on the worker thread and blocks on the HTTP call. The action picks the endpoint and
     * method: GET cases ignore params, POST cases send them. Each case stores the caller's context
     * and/or fragment plus the response under "context", "fragment" and "rev", which MainHandler
     * reads to find the listener.
     */
    private void processTask(ServiceRequest request) {
        HttpConnection conn = null;
        int action = request.getAction();
        Context context = request.getContext();
        Fragment fragment = request.getFragment();
        ArrayList<BasicNameValuePair> params = request.getParams();
        String rev = null;
        // The server root comes from the service.address system property, falling back to the
        // default given here; each endpoint path is appended to it.
        final String baseAddress = System.getProperty("service.address", "http://service.example:80");
        Message msg = null;

        HashMap<String, Object> map = new HashMap<String, Object>();

        switch (action) {
        case 0: {
            conn = new HttpConnection();
            String url = String.format("%s/api/home/welcome", baseAddress);
            rev = conn.httpGet(url);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 1: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/member/login",
                    baseAddress), params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 2: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/member/register",
                    baseAddress), params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 4: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/merchant/index",
                    baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 5: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/deal/index", baseAddress),
                    params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 6: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/merchant/detail",
                    baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        // Only the fragment is stored, so MainHandler uses the fragment as the listener; the same
        // holds for the other fragment-only cases.
        case 7: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/merchant/feature-list", baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 8: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/merchant/article-list",
                    baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 9: {
            conn = new HttpConnection();
            rev = conn.httpPost(
                    String.format("%s/api/deal/detail", baseAddress), params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 12: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/merchant/article-detail",
                    baseAddress), params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 13: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/merchant/article-where",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 14: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/merchant/where-item",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 15: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/deal/where-item",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 16: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/about/about", baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 17: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/about/faq", baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 18: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/about/member-service",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 19: {
            conn = new HttpConnection();
            rev = conn
                    .httpGet(String.format("%s/api/about/join-us", baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 20: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/deal/save-deal",
                    baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 21: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-deal-delete", baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        // Logout sends the request but stores nothing in map; MainHandler does nothing for action
        // 22, so no listener is told.
        case 22: {
            conn = new HttpConnection();
            rev = conn.httpGet(String
                    .format("%s/api/member/logout", baseAddress));
            break;
        }
        case 23: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/review/save", baseAddress),
                    params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 24: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/third-platform-login", baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 25: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/third-platform-register", baseAddress),
                    params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 26: {
            conn = new HttpConnection();
            rev = conn.httpPost(String
                    .format("%s/api/merchant/menu", baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 27: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/merchant/save-merchant",
                    baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 28: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-merchant-delete", baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 29: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/vip-card-show-save", baseAddress), params);
            map.put("context", context);
            map.put("rev", rev);
            break;
        }

        case 30: {
            conn = new HttpConnection();
            rev = conn.httpPost(String
                    .format("%s/api/merchant/event", baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 31: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/merchant/save-merchant-event", baseAddress), params);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 32: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-merchant-event-delete", baseAddress),
                    params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 33: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-merchant-event", baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 34: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-merchant", baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 35: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format(
                    "%s/api/member/save-deal", baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 36: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/merchant/category",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 37: {
            conn = new HttpConnection();
            rev = conn.httpPost(String.format("%s/api/event/index",
                    baseAddress), params);
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 38: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/event/slideshow",
                    baseAddress));
            map.put("context", context);
            map.put("fragment", fragment);
            map.put("rev", rev);
            break;
        }
        case 39: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/featured-app/index",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 40: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/home/category-topic",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 41: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/version",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        case 42: {
            conn = new HttpConnection();
            rev = conn.httpGet(String.format("%s/api/deal/category",
                    baseAddress));
            map.put("context", context);
            map.put("rev", rev);
            break;
        }
        default:
            break;
        }

        // a response naming an exception means the request failed; it is reported as code 100
        if (rev == null) {
            map.clear();
            finishTask(request);
        } else if (rev.equals("ConnectTimeoutException") || rev.equals("SocketTimeoutException")
                || rev.equals("IOException") || rev.equals("Exception")) {
            // The map still carries the context or fragment, so MainHandler can find the listener
            // and call onResult(100).
            msg = resultHandler.obtainMessage();
            msg.what = 100;
            msg.obj = map;
            resultHandler.sendMessage(msg);
            finishTask(request);
        } else {
            // Example: action 9 with response text sends what=9 with this map, and MainHandler
            // calls the context's onResult(9, rev).
            msg = resultHandler.obtainMessage();
            msg.what = action;
            msg.obj = map;
            resultHandler.sendMessage(msg);
            finishTask(request);
        }
    }

    /**
     * Dismisses the shared dialog after any task, whether or not that task asked for it. Removing
     * the request is what lets run move on; a request left in the list would be processed again on
     * the next pass.
     */
    private void finishTask(ServiceRequest request) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        pendingTasks.remove(request);
    }

    @Override
    public void run() {
        while (running) {
            synchronized (pendingTasks) {
                if (pendingTasks.size() > 0) {
                    processTask(pendingTasks.get(0));
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the AMap callback below records coordinates; these platform callbacks do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is ignored, so the last coordinates are kept.
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }
}
