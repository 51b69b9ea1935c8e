/*
 * When a dialog button is clicked, opens the stored url in whichever app handles a view intent,
 * started from the LogoActivity, and then stops MainService.
 */
package com.synerel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.synerel.logic.MainService;

class UrlOpenClickListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;
    private final String url;

    UrlOpenClickListener(LogoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Open the url
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url); 
        intent.setData(content_url);
        // The service is stopped only after the view intent has been started, and the LogoActivity
        // itself is not finished here.
        activity.startActivity(intent);
        // Stop the main service
        Intent serviceIntent = new Intent(activity, MainService.class);
        activity.stopService(serviceIntent);
    }
}
