// Stand-in for the Youku cloud SDK's listener for its own on-screen back and full-screen buttons.
package com.youku.cloud.player;

public interface YoukuUIListener {
    void onBackBtnClick();

    void onFullBtnClick();
}
