/*
 * Plays looping silence so that the process counts as playing audio. onStartCommand builds and
 * starts a static AudioTrack the first time it runs, and onDestroy stops and releases it.
 * mAudioTrack also acts as the started flag.
 */
package com.yl.shuazhanggui.maintainActivity;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

/**
 * 华为机型的保活服务：循环播放一段无声音频，让系统把进程当作正在播放的前台应用。
 * 无声数据在内存里生成(1秒、8kHz、16位单声道的0)，不需要音频文件。
 */
public class PlayerMusicService extends Service {

    private static final int SAMPLE_RATE = 8000;
    private AudioTrack mAudioTrack;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mAudioTrack == null) {
            startPlayMusic();
        }
        return START_STICKY;
    }

    private void startPlayMusic() {
        // Two bytes per 16-bit mono frame: 8000 frames take 16000 bytes, one second of zeros.
        byte[] silence = new byte[SAMPLE_RATE * 2];
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, silence.length, AudioTrack.MODE_STATIC);
        mAudioTrack.write(silence, 0, silence.length);
        // Loop points count frames, not bytes: 0 to 8000 covers the whole 16000-byte buffer, and
        // -1 loops without end.
        mAudioTrack.setLoopPoints(0, SAMPLE_RATE, -1);
        mAudioTrack.play();
    }

    private void stopPlayMusic() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            // Cleared so that a second stopPlayMusic call does nothing.
            mAudioTrack = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlayMusic();
        super.onDestroy();
    }
}
