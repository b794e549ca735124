/*
 * Shows a full-screen feedback form and sends what the user typed as a JSON report on a background
 * thread. onCreate sets up the window and layout, then initViews binds the two input fields and
 * attaches submit and back click listeners that hold this activity. submit checks connectivity and
 * requires a non-empty message. It then builds the JSON from app, version, network and device
 * details plus the contact text, hands it to sendFeedback, shows a toast and schedules a delayed
 * runnable. Resume and pause are reported to analytics.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.UmengAnalytics;
import com.melnodex.base.log.Logger;
import com.melnodex.base.util.NetworkUtil;
import com.melnodex.base.util.Toast;
import com.melnodex.common.util.StringUtil;
import com.melnodex.bblearn.R;
import com.melnodex.child.story.BuildConfig;
import com.melnodex.child.story.channel.AppChannel;
import com.melnodex.video.DuoVideoLib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends Activity {
    public static final String TAG = "FeedbackActivity";

    /**
     * Both fields are bound in initViews, and submit reads them, so submit relies on initViews
     * having run from onCreate.
     */
    private EditText suggestionEdit;
    private EditText connectEdit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏并保持屏幕常亮，设置黑色背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000"))); // 全黑背景
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        TextView submitView = (TextView) findViewById(R.id.feedback_submit);
        suggestionEdit = (EditText) findViewById(R.id.feedback_suggestion_edit);
        connectEdit = (EditText) findViewById(R.id.feedback_connect_edit);
        ImageView backView = (ImageView) findViewById(R.id.feedback_back);

        submitView.setOnClickListener(new SubmitClickListener(this));
        backView.setOnClickListener(new BackClickListener(this));
    }

    /**
     * 提交反馈
     */
    final void submit() {
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast("当前网络不可用，请稍后重试。");
        } else {
            String suggestion = suggestionEdit.getText().toString();
            if (StringUtil.isEmpty(suggestion)) {
                showToast("请输入反馈内容");
                return;
            }
            // Contact is optional, so an empty string is sent as it is.
            String contact = connectEdit.getText().toString();

            JSONObject json = new JSONObject();
            // appId is computed once and used twice: in the payload and as the argument to
            // sendFeedback.
            int appId = AppChannel.fromPackage(DuoVideoLib.PACKAGE_NAME).getChannelId();
            try {
                json.put("AppId", appId);
                json.put("SVer", DuoVideoLib.VERSION_NAME);
                json.put("Ver", BuildConfig.VERSION_CODE);
                json.put("OSVer", DuoVideoLib.SYSTEM_NAME);
                json.put("Network", NetworkUtil.getNetworkType());
                json.put("Device", "");
                json.put("YYS", "");
                json.put("Brand", "");
                json.put("Msg", suggestion);
                json.put("Contact", contact);
                json.put("Uid", DuoVideoLib.DEVICE_ID);

                // JSONObject.put replaces an existing key, so Device ends up as the device model
                // rather than the empty string put earlier.
                json.put("Device", Build.MODEL);

            } catch (JSONException e) {
                // On a JSONException the payload is still sent, holding only the keys put before
                // the failure.
                e.printStackTrace();
            }
            Logger.debug(TAG, json.toString());
            sendFeedback("fb", json.toString(), appId);

            // The success toast does not wait for the background send; it appears as soon as the
            // thread has been started.
            showToast("反馈成功");
            // new Handler() binds to the calling thread's looper, which here is the UI thread
            // running the click, and FinishRunnable runs there 100 ms later.
            new Handler().postDelayed(new FinishRunnable(this), 100);
        }
    }

    private void showToast(String msg) {
        Toast.show(msg);
    }

    /**
     * 异步提交反馈内容
     */
    public static void sendFeedback(String flag, String msg, int appId) {
        // Each call starts a new thread, and the caller gets no result or error back.
        new Thread(new SendFeedbackRunnable(appId, flag, msg)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the analytics call in onResume for this same activity.
        UmengAnalytics.onPause(this);
    }
}
