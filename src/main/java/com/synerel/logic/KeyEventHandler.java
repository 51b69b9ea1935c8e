/*
 * Declares one callback receiving a key code and KeyEvent, returning a boolean.
 */
package com.synerel.logic;

import android.view.KeyEvent;

public interface KeyEventHandler {
	public boolean onKeyEvent(int keyCode, KeyEvent event);
}
