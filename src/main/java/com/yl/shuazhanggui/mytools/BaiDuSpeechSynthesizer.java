/*
 * Wraps one TextToSpeech engine. onInit sets Chinese and marks the engine ready. speak either
 * plays the text with QUEUE_FLUSH or stores it until the engine is ready. stop clears any stored
 * text and shuts the engine down.
 */
package com.yl.shuazhanggui.mytools;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * 收款结果的语音播报(如"收款12.00元成功")。用系统的TextToSpeech合成中文。
 * 引擎初始化是异步的：初始化完成前调用speak()的文字先记下，初始化成功后再播。
 * 页面销毁时调用stop()，停止播报并释放引擎。
 */
public class BaiDuSpeechSynthesizer implements TextToSpeech.OnInitListener {

    private static final String TAG = "SpeechSynthesizer";

    private TextToSpeech mTts;
    private boolean mReady = false;
    private String mPendingText;

    public BaiDuSpeechSynthesizer(Context context) {
        // Uses the application context, so the engine is not bound to the context passed in.
        mTts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            return;
        }
        int result = mTts.setLanguage(Locale.CHINA);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e(TAG, "Chinese not supported by the TTS engine: " + result);
        }
        // Marked ready even if Chinese data is missing or unsupported, so speak still calls the
        // engine.
        mReady = true;
        if (mPendingText != null) {
            String text = mPendingText;
            mPendingText = null;
            speak(text);
        }
    }

    /** 播报一句话，打断正在播的 */
    public void speak(String text) {
        if (!mReady) {
            // Only the latest text waits; a second call before init replaces the first one.
            mPendingText = text;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The utterance id is the text's hash, so repeated texts share the same id.
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
        } else {
            mTts.speak(text, TextToSpeech.QUEUE_FLUSH, (HashMap<String, String>) null);
        }
    }

    /** 停止播报并释放引擎 */
    public void stop() {
        mPendingText = null;
        mTts.stop();
        mTts.shutdown();
    }
}
