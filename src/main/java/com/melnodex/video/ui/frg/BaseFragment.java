/*
 * Base fragment that holds the input method service and a Handler for showing or hiding the soft
 * keyboard. Subclasses post SOFT_INPUT_SHOW or SOFT_INPUT_HIDDEN with the target view through
 * postSoftInputMessage, and SoftInputHandler reads and updates the retry counter and focus flag
 * kept here. handleKeyEvent reports every key as unhandled unless a subclass overrides it.
 */
package com.melnodex.video.ui.frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {
	protected InputMethodManager inputMethodManager;
	protected Bundle extras = new Bundle();
	public String pageTag;
	public String sourceTag = "";

	public static final int SOFT_INPUT_SHOW = 0;
	public static final int SOFT_INPUT_HIDDEN = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched in onCreate, so postSoftInputMessage must not be used before onCreate, because
		// the handler calls methods on this manager.
		this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	protected void postSoftInputMessage(int msgType, View requesterView) {
		Message msg = handler.obtainMessage(msgType);
		msg.obj = requesterView;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
    Handler handler = new SoftInputHandler(this);

	/**
	 * Milliseconds of show retries so far, raised by 50 per retry in SoftInputHandler.
	 */
	int softInputRetryCount = 0;
	/**
	 * Set after the first fallback requestFocus and never cleared in the shown code, so that
	 * fallback runs at most once per fragment.
	 */
	boolean focusRequested = false;

	public boolean handleKeyEvent(int keyCode, KeyEvent event) {

		return false;
	}
}
