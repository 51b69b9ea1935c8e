/*
 * Handles the enter or search key in the home search field. It hides the keyboard and rejects an
 * empty query with a toast; otherwise it opens the list page in merchant search mode with the
 * typed keyword.
 */
package com.synerel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class HomeSearchEditorListener implements TextView.OnEditorActionListener {

	final HomePageActivity activity;
	
	private final EditText editText;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	HomeSearchEditorListener(HomePageActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The enter key (also the one the keyboard's Search action sends) comes with IME_NULL, or
		// from API 34 with the field's action (search) and its key event.
		if (actionId == EditorInfo.IME_NULL || (event != null && actionId == EditorInfo.IME_ACTION_SEARCH)) {
			//--- hide input panel
			InputMethodManager manager =
				(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the window token of the view that currently has focus; HIDE_NOT_ALWAYS keeps a
			// keyboard the user forced open.
			manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			//--- go to search page
			String keyWord = editText.getText().toString();
			// Only a zero-length keyword is rejected, and by this point the keyboard is already
			// hidden.
			if(keyWord.length() == 0) {
				String msg = activity.getResources().getString(R.string.toast_search);
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				return false;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", activity.getResources().getString(R.string.search));
			bundle.putString("type", "merchant_search");
			bundle.putString("keyword", keyWord);
			intent.putExtras(bundle);
			intent.setClass(activity, PopListPageActivity.class);
			activity.startActivity(intent);
		}
		// Returning false on every path reports the action as not consumed, which lets the
		// TextView apply its default handling.
		return false;
	}

}
