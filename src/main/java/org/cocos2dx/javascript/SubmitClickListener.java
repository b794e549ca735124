/*
 * Click handler that passes any click on its view to the owning FeedbackActivity's submit method.
 */
package org.cocos2dx.javascript;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final FeedbackActivity owner;

    SubmitClickListener(FeedbackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
