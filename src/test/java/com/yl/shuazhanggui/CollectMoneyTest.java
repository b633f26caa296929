package com.yl.shuazhanggui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.activity.homePage.sweepCollectMoney.SweepQrCodeEndActivity;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.zallarix.provider.qrscan.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Collecting money: scanning the customer's code (C1) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // the app's start (SplashActivity) marks the process as started; MainActivity builds its tabs only then
        CacheInstance.getInstance().setBackstage_killing(1);
        // the cashier has set the gesture lock before (else MainActivity asks for one first)
        CacheInstance.getInstance().setStoredData(RuntimeEnvironment.getApplication(), "cashier", "1235789");
        // the scanner's beep (raw/beep) as the device's media player would find it
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    /** C1 on a phone: home "收款" -> keypad -> camera scan of the customer's code -> paid page, voice. */
    @Test
    public void scanCustomerCodeOnPhone() throws Exception {
        MainActivity main = Host.signIn("cashier", "cashier123");
        main.findViewById(R.id.collection).performClick();
        InputAmountActivity keypad = Host.open(Host.nextStarted(5000));
        assertEquals("扫码收款", ((TextView) keypad.findViewById(R.id.title)).getText().toString());
        type(keypad, "12.5");
        keypad.findViewById(R.id.button_confirm).performClick();
        final MipcaActivityCapture capture = Host.open(Host.nextStarted(5000));
        assertEquals("￥12.5", ((TextView) capture.findViewById(R.id.capture_price)).getText().toString());

        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame("134567890123456781"));
        Intent next = Host.nextStarted(10000);
        assertEquals("134567890123456781", next.getStringExtra("codedContent"));

        final SweepQrCodeEndActivity end = Host.open(next);
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return end.findViewById(R.id.successful).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        assertEquals("￥12.50", ((TextView) end.findViewById(R.id.transaction_amount)).getText().toString());
        assertEquals("12.5", server.last("service:unipay.acquire.createandpay").params.get("total_fee"));
        assertEquals("收款12.50元成功", spoken());
    }

    private static void type(Activity keypad, String amount) {
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
                R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : amount.toCharArray()) {
            keypad.findViewById(c == '.' ? R.id.button_point : digits[c - '0']).performClick();
        }
    }

    /** What the payment voice said, once the TTS engine reports ready. */
    private static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }

    /** A 320x240 NV21 camera frame with the code as a QR in the middle of its luminance bytes. */
    private static byte[] qrFrame(String code) throws Exception {
        int w = 320, h = 240, size = 150;
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int qx = x - (w - size) / 2, qy = y - (h - size) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < size && qy < size && m.get(qx, qy);
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
