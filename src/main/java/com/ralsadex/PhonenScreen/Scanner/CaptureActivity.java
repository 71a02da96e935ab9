/*
 * The camera follows the activity lifecycle: onResume checks the camera permission, asking for it
 * on API 23 and above, and opens the camera, while onPause releases it. The preview needs both an
 * open camera and a surface with a size. openCamera and surfaceChanged therefore each start the
 * preview when the other has already happened. Every preview frame goes to one ZXing reader
 * limited to QR codes. The first text decoded becomes the result and ends the activity, and the
 * decoded flag blocks any frames that arrive before finish takes effect.
 */
package com.ralsadex.PhonenScreen.Scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralsadex.tclmobile.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描界面：从相机预览帧中识别二维码，识别到后以 RESULT_OK 返回，内容放在 extra "result_url"。
 * extra "ShowUserServiceButton" 为 true 时显示返回用户服务页的按钮（取消扫描回到调用页）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    Camera camera;
    private SurfaceHolder holder;
    /**
     * Set once surfaceChanged has given the surface a size, and cleared when the surface is
     * destroyed; openCamera starts the preview only while it is true.
     */
    private boolean surfaceReady = false;
    /**
     * Set after the first successful decode so later frames cannot set the result again.
     */
    private boolean decoded = false;
    /**
     * One reader is reused for every frame; its hints are set once in onCreate and it is reset
     * after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // CHARACTER_SET tells the decoder how to turn byte-mode content into text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        View userService = findViewById(R.id.capture_user_service);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing key both leave the button hidden.
        boolean show = extras != null && extras.getBoolean("ShowUserServiceButton", false);
        userService.setVisibility(show ? View.VISIBLE : View.GONE);
        userService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons return RESULT_CANCELED without a result intent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here leaves the camera closed until onRequestPermissionsResult opens it; below
        // API 23 the permission comes from the manifest and the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the request is denied, the activity stays open without a camera.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Both onResume and the permission result may call this, so an open camera is not opened
        // again.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open with no argument opens the first back-facing camera; it returns null
            // when there is none and throws RuntimeException when the camera cannot be opened, and
            // both cases leave camera null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera open failed", e);
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the device lists it; otherwise the default focus mode
        // stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only what is drawn for the portrait screen; frames passed to onPreviewFrame keep
        // the sensor orientation.
        camera.setDisplayOrientation(90);
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        // If the surface cannot be attached, the preview and frame callback are not started.
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "preview display failed", e);
            return;
        }
        // Frames arrive on the looper of the thread that called Camera.open, here the main thread,
        // so decoding runs there.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null lets openCamera open the camera again on the next resume.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Any size change restarts the preview so the camera draws into the current surface.
        surfaceReady = true;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** 每一帧预览（NV21，前 width*height 字节为亮度）尝试识别一次。 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        // The size comes from the camera's current parameters so the buffer is read with the
        // dimensions it was captured at.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) {
            return;
        }
        // Set before finish because more frames may still be delivered before the camera is closed
        // in onPause.
        decoded = true;
        Log.i(TAG, "decoded " + text);
        Intent result = new Intent();
        result.putExtra("result_url", text);
        setResult(RESULT_OK, result);
        finish();
    }

    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame from the top-left corner, and the last argument means
        // the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs on both success and failure so the next frame starts from a clean reader.
            reader.reset();
        }
    }
}
