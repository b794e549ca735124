/*
 * Handler behind BaseFragment.postSoftInputMessage. For SOFT_INPUT_SHOW it asks the input method
 * to show the keyboard for the message's view and reposts a copy 50 ms later while that fails; for
 * SOFT_INPUT_HIDDEN it hides the keyboard for the view's window. The retry counter and focus flag
 * live on the fragment, so every request from that fragment shares them.
 */
package com.melnodex.video.ui.frg;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SoftInputHandler extends Handler {
    final BaseFragment fragment;

    SoftInputHandler(BaseFragment frg) {
        this.fragment = frg;
    }


    @Override
    public void handleMessage(Message msg) {
        View requesterView = (View) msg.obj;

        if (msg.what == BaseFragment.SOFT_INPUT_SHOW) {
            boolean ret = fragment.inputMethodManager.showSoftInput(requesterView, 0);

            // retry every 50ms, for at most 3000ms in total
            if (!ret && fragment.softInputRetryCount < 3000) {
                fragment.softInputRetryCount = fragment.softInputRetryCount + 50;

                // A copy is sent because the message being handled is recycled after dispatch;
                // Message.obtain keeps what and obj.
                Message retryMsg = Message.obtain(msg);
                fragment.handler.sendMessageDelayed(retryMsg, 50);
            } else if (!fragment.focusRequested) {
                fragment.softInputRetryCount = 0;
                requesterView.requestFocus();

                fragment.focusRequested = true;
            }
        } else if (msg.what == BaseFragment.SOFT_INPUT_HIDDEN) {
            fragment.inputMethodManager.hideSoftInputFromWindow(requesterView.getWindowToken(), 0);
        }
    }
}
