/*
 * Keeps trying to read a QR code from a frame until one decodes, then closes and returns the text.
 * Every try runs through the main-thread handler. onResume starts a chain of tries and onPause
 * removes any pending one, so no decoding happens while the screen is paused. The cancel button
 * closes the screen without setting a result.
 */
package com.example.health_and_beauty.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.health_and_beauty.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: decodes the camera frame with zxing and returns the text with result code 100 (extra
 * "result"). The camera is a stand-in: the frame is {@link #frameForTest}, or else the image file
 * named by the setting health.scanFrame. A frame without a code is tried again a second later.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    /** The frame the camera stand-in shows. */
    public static Bitmap frameForTest;

    Button cancelButton;
    /**
     * Created with the activity on the main thread, so decodeRunnable and every rescheduled run
     * use the UI thread.
     */
    Handler handler = new Handler();

    Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            // frameForTest wins. The file named by the property is read only when it is null, and
            // it is read again on every try.
            Bitmap frame = frameForTest;
            if (frame == null && System.getProperty("health.scanFrame") != null) {
                frame = BitmapFactory.decodeFile(System.getProperty("health.scanFrame"));
            }
            // A null frame skips decoding and only reschedules. This covers no test frame, no
            // property, or a file decodeFile cannot read.
            if (frame != null) {
                int width = frame.getWidth();
                int height = frame.getHeight();
                // One int per pixel, row by row with stride width. For example, a 640x480 frame
                // gives 307200 entries.
                int[] pixels = new int[width * height];
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                try {
                    Result result = new MultiFormatReader().decode(
                            new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    Intent intent = new Intent();
                    intent.putExtra("result", result.getText());
                    // Uses result code 100, not RESULT_OK, so callers must test for 100.
                    setResult(100, intent);
                    finish();
                    // Returning here keeps the finished screen from posting another try.
                    return;
                } catch (NotFoundException e) {
                    // 没有识别到二维码，等下一帧
                }
            }
            // Reached only when there was no frame or no code.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts one chain. Because onPause removes the pending run, a pause-resume
        // cycle does not leave two chains running.
        handler.post(decodeRunnable);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(decodeRunnable);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_scan) {
            finish();
        }
    }
}
