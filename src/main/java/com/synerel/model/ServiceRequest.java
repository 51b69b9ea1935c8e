package com.synerel.model;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * One request for MainService: the action id, the screen that gets the result (an activity
 * as context, or a fragment), the parameters and whether a loading dialog is shown.
 * A context form leaves the fragment null and a fragment form leaves the context null.
 */
public class ServiceRequest {

	private final int action;

	private final Context context;

	private final Fragment fragment;

	private final ArrayList<BasicNameValuePair> params;

	private final boolean showDialog;

	//=============================
	//=== CONSTRUCTORS
	//=============================

	public ServiceRequest(int action, Context context) {
		// Each form gets its own new list, so params added to one request never reach another.
		this(action, context, null, new ArrayList<BasicNameValuePair>(), false);
	}

	public ServiceRequest(int action, Context context, boolean showDialog) {
		this(action, context, null, new ArrayList<BasicNameValuePair>(), showDialog);
	}

	public ServiceRequest(int action, Context context, ArrayList<BasicNameValuePair> params) {
		this(action, context, null, params, false);
	}

	public ServiceRequest(int action, Context context, ArrayList<BasicNameValuePair> params, boolean showDialog) {
		this(action, context, null, params, showDialog);
	}

	/**
	 * The fragment forms never show the loading dialog.
	 */
	public ServiceRequest(int action, Fragment fragment) {
		this(action, null, fragment, new ArrayList<BasicNameValuePair>(), false);
	}

	public ServiceRequest(int action, Fragment fragment, ArrayList<BasicNameValuePair> params) {
		this(action, null, fragment, params, false);
	}

	/**
	 * The public constructors always leave one of context and fragment null. The other is null
	 * only if the caller passes null.
	 */
	private ServiceRequest(int action, Context context, Fragment fragment,
			ArrayList<BasicNameValuePair> params, boolean showDialog) {
		this.action = action;
		this.context = context;
		this.fragment = fragment;
		// A null params becomes an empty list, so getParams never returns null.
		this.params = params != null ? params : new ArrayList<BasicNameValuePair>();
		this.showDialog = showDialog;
	}

	//=============================
	//=== GETTERS
	//=============================

	public int getAction() {
		return action;
	}

	public Context getContext() {
		return context;
	}

	public Fragment getFragment() {
		return fragment;
	}

	/**
	 * This returns the stored list itself, which is also the caller's list when one was passed.
	 * Changes on either side show up in the other.
	 */
	public ArrayList<BasicNameValuePair> getParams() {
		return params;
	}

	public boolean shouldShowDialog() {
		return showDialog;
	}

}
