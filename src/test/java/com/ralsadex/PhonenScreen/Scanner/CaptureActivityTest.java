/*
 * Drives the scanner activity end to end under Robolectric, feeding it camera preview frames
 * through the shadow camera's callback. qrFrame builds an NV21 frame with a QR code drawn into its
 * luminance plane. The test grants camera permission, then starts the activity with an extra that
 * must show the user-service button. It makes the preview surface report a size, after which the
 * camera must be previewing. A blank frame must leave the activity running, a QR frame must finish
 * it with RESULT_OK and the encoded text under "result_url", and pausing must release the camera.
 */
package com.ralsadex.PhonenScreen.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.tclmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** An NV21 preview frame of the given size whose luminance plane shows the QR code of text, centred. */
    static byte[] qrFrame(String text, int w, int h) throws Exception {
        // The code takes three quarters of the shorter side, which leaves a white margin around
        // it. For a 640x480 preview, side is 480*3/4 = 360.
        int side = Math.min(w, h) * 3 / 4;
        // The matrix comes back scaled to side by side, with true marking a dark module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size Y plane followed by interleaved chroma at half resolution in both
        // axes. That is w*h*3/2 bytes, so 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // Chroma bytes of 0x80 are neutral, so only the luminance plane carries the picture.
        Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        // These offsets centre the code. For 640x480 with side 360, x0 = 140 and y0 = 60.
        int x0 = (w - side) / 2, y0 = (h - side) / 2;
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                if (m.get(x, y)) frame[(y0 + y) * w + x0 + x] = 0;
        return frame;
    }

    @Test
    public void decodesAQrCodeFromPreviewFramesAndReturnsItsUrl() throws Exception {
        // The permission is granted before setup(), because create, start and resume all run
        // inside that call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent start = new Intent().putExtra("ShowUserServiceButton", true);
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, start).setup();
        CaptureActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.capture_user_service).getVisibility());

        SurfaceView preview = (SurfaceView) a.findViewById(R.id.capture_preview);
        // Reporting a surface size is what gets the preview going, as the next assertion checks.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        Camera camera = a.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the camera's own preview size so their layout matches what the
        // activity decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();

        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 0xff);
        // An all-white frame holds no code, so the activity must keep running.
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(a.isFinishing());

        String url = "http://127.0.0.1:8080/tclcustomer/toLogin?code=42";
        // No looper is idled before the next assertion, so decoding and finishing happen within
        // this callback call.
        shadowOf(camera).invokePreviewCallback(qrFrame(url, size.width, size.height));
        assertTrue(a.isFinishing());
        ShadowActivity sa = shadowOf((Activity) a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(url, sa.getResultIntent().getStringExtra("result_url"));

        c.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
