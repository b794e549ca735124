/*
 * Tests the feedback screen opened through the game's static call. The GameHost field builds the
 * host activity before each @Before runs. The started intent is taken from the application's
 * shadow, and each test tears down the screen and then the host. Feedback counts are read before
 * submitting because the loopback server is static and keeps entries from earlier tests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.melnodex.bblearn.R;
import com.melnodex.child.story.thirdparty.cocos.NativeInteraction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The feedback screen as the game opens it (NativeInteraction.startFeedbackActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final GameHost game = new GameHost();
    private ActivityController<FeedbackActivity> screen;
    private FeedbackActivity a;

    @Before
    public void open() {
        NativeInteraction.startFeedbackActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(FeedbackActivity.class, started).setup();
        a = screen.get();
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
        game.close();
    }

    /**
     * Fills both fields and taps submit, then advances the main looper 200 ms so the toasts and
     * delayed posts from the click run.
     */
    private void submit(String msg, String contact) {
        ((EditText) a.findViewById(R.id.feedback_suggestion_edit)).setText(msg);
        ((EditText) a.findViewById(R.id.feedback_connect_edit)).setText(contact);
        a.findViewById(R.id.feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void refusesAnEmptyMessageAndSendsNothingWithoutNetwork() {
        int sent = LoopbackApp.server.feedbacks().size();
        submit("", "qq 12345");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // With no active network, the valid message that follows gets the network toast instead of
        // being sent.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("视频打不开", "qq 12345");
        assertEquals("当前网络不可用，请稍后重试。", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(a.isFinishing());
        assertEquals(sent, LoopbackApp.server.feedbacks().size());
    }

    @Test
    public void sendsTheMessageToTheServerAndCloses() throws Exception {
        int sent = LoopbackApp.server.feedbacks().size();
        submit("视频打不开", "qq 12345");
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The screen finishes before the server has the message, so the test polls; get(sent) is
        // the first entry this submit added.
        Loop.until(() -> LoopbackApp.server.feedbacks().size() > sent);
        JSONObject json = new JSONObject(LoopbackApp.server.feedbacks().get(sent));
        assertEquals("视频打不开", json.getString("Msg"));
        assertEquals("qq 12345", json.getString("Contact"));
        assertEquals(303, json.getInt("AppId"));
    }

    @Test
    public void backClosesIt() {
        a.findViewById(R.id.feedback_back).performClick();
        assertTrue(a.isFinishing());
    }
}
