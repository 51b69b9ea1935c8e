/*
 * Declares one varargs callback; MainHandler passes an action code and, on success, the response.
 */
package com.synerel.logic;

public interface ResultListener {
    public void onResult(Object... params);
}
