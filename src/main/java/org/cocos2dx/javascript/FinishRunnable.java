/*
 * When run, finishes the FeedbackActivity it holds; as a Runnable it can be posted.
 */
package org.cocos2dx.javascript;

class FinishRunnable implements Runnable {
    final FeedbackActivity owner;

    FinishRunnable(FeedbackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.finish();
    }
}
