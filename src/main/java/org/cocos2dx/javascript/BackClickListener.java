/*
 * Click handler that finishes the owning FeedbackActivity, closing the feedback screen on any
 * click.
 */
package org.cocos2dx.javascript;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FeedbackActivity owner;

    BackClickListener(FeedbackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
