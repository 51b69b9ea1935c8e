/*
 * Delivers MainService results to a screen. Each message carries the HashMap built by processTask,
 * whose "context" or "fragment" entry is the listener, and msg.what decides whether "rev" is
 * passed, nothing happens, or only code 100 is reported.
 */
package com.synerel.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.HashMap;

class MainHandler extends Handler {
	final MainService service;

	MainHandler(MainService service) {
		this.service = service;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int action = msg.what;
		// msg.obj must be a HashMap; any other object fails this cast, and a null one fails at the
		// get calls.
		HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

		Context context = (Context) map.get("context");
		Fragment fragment = (Fragment) map.get("fragment");

		ResultListener handler = null;

		switch (action) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 23:
		case 24:
		case 25:
		case 26:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:

			// The context entry wins over the fragment. For these actions one of them must be
			// present and implement ResultListener, or handler stays null and onResult throws.
			if (context != null) {
				handler = (ResultListener) map.get("context");
			} else if (fragment != null) {
				handler = (ResultListener) map.get("fragment");
			}

			handler.onResult(action, map.get("rev"));
			break;
		case 22:

			break;
		// request failed
		case 100: {
			if (context != null) {
				handler = (ResultListener) map.get("context");
			} else if (fragment != null) {
				fragment.getActivity();
				handler = (ResultListener) map.get("fragment");
			}

			// A missing listener is skipped here, and the listener gets only onResult(100) with no
			// response.
			if (handler != null) {
				handler.onResult(action);
			}
			break;
		}
		default:
			break;
		}
	}
}
