/*
 * Takes a frame from StandInCamera when data is initialised and on each retry, shows it, and
 * decodes it with zxing. Decoded text goes back to the caller as extra "result" with RESULT_OK and
 * the activity finishes; back returns RESULT_CANCELED. A null frame or one with no readable code
 * only changes the hint, so the screen stays open for another try. scan uses the views bound in
 * initView, so that binding has to happen before initData.
 */
package com.example.administrator.twocodedemo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import camera.StandInCamera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码界面：识别一帧画面中的二维码，识别成功后以extra "result"返回RESULT_OK。
 * 相机是设备，这里没有相机代码：画面取自stubs里的相机替身camera.StandInCamera。二维码的识别是真实的（zxing）。
 */
public class MipcaActivityCapture extends BaseActivity {
    private ImageView preview;
    private TextView hint;
    private Button retry;
    private Button back;

    @Override
    protected void initialize() {
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initView() {
        preview = (ImageView) findViewById(R.id.capture_preview);
        hint = (TextView) findViewById(R.id.capture_hint);
        retry = (Button) findViewById(R.id.capture_retry);
        back = (Button) findViewById(R.id.capture_back);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan(StandInCamera.takeFrame());
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The first scan touches preview and hint, which are set in initView.
        scan(StandInCamera.takeFrame());
    }

    //识别一帧画面，成功则返回结果并关闭
    private void scan(Bitmap frame) {
        // With no frame there is nothing to show or decode; the hint asks the user to aim.
        if (frame == null) {
            hint.setText("请将二维码放入框内");
            return;
        }
        preview.setImageBitmap(frame);
        String result = decode(frame);
        if (result == null) {
            hint.setText("未识别到二维码，请重新扫描");
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 用zxing识别图片中的二维码，识别不到返回null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are ARGB ints row by row; a 640×480 frame needs 307,200 of them.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer turns luminance into black and white using local thresholds, which copes
        // with uneven lighting.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new HashMap<>();
        List<BarcodeFormat> formats = new ArrayList<>();
        // Only QR codes are tried, and TRY_HARDER trades speed for accuracy.
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
