/*
 * Serves a generated APK body over NanoHTTPD on loopback and launches UpgradeActivity with the
 * tip, version, URL and first-load extras. The tests then follow the notice dialog, the download
 * dialog's progress, the saved file and the installer intent, and check that a 404 leads to a
 * toast, that a later download still works, and that an empty intent passes through the lifecycle.
 * The download runs on its own thread and finishes the activity, so waitFinished pumps the main
 * looper until that happens.
 */
package com.ralsadex.PhonenScreen.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * The size is 40 × 1024 + 123 = 41083 bytes, so it is not a whole number of KiB.
     */
    private static final byte[] APK = new byte[40 * 1024 + 123];
    private NanoHTTPD server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Filling with i × 31 truncated to a byte gives non-constant content, so the byte-for-byte
        // comparison catches shifted or missing chunks.
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port; getListeningPort below reads the real one.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Only /app.apk exists, and every other path gets 404, which the failure test
                // relies on.
                if (session.getUri().equals("/app.apk")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                            new ByteArrayInputStream(APK), APK.length);
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "none");
            }
        };
        // Starts with a 5000 ms socket read timeout in non-daemon mode.
        server.start(5000, false);
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity start(String apkurl, boolean firstLoad) {
        Intent intent = new Intent()
                .putExtra("uptips", "Faster remote")
                .putExtra("newver", "2.0")
                .putExtra("apkurl", apkurl)
                .putExtra("isfirstload", firstLoad);
        // setup() takes the activity through create, start and resume, so the first dialog is
        // already showing on return.
        return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the activity finishes (the download thread ends it), at most 10 s. */
    private static void waitFinished(Activity a) throws InterruptedException {
        // This waits at most 1000 × 10 ms = 10 s. Each pass idles the main looper so that progress
        // broadcasts and the finish posted from the download thread can run.
        for (int i = 0; i < 1000 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs anything posted in the same pass that finished the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticeThenDownloadWithProgressThenInstaller() throws Exception {
        Activity a = start(base + "/app.apk", true);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Faster remote", ((TextView) notice.findViewById(R.id.upgrade_dialog_message)).getText().toString());
        ((Button) notice.findViewById(R.id.upgrade_dialog_positive)).performClick();

        // After the positive click, the latest dialog is the download dialog, so it has to be
        // captured before waiting.
        Dialog download = ShadowDialog.getLatestDialog();
        waitFinished(a);
        // progress broadcast (action.updateUI) reached the dialog, ending at 100 %
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
        assertEquals("100%", ((TextView) download.findViewById(R.id.progress_value)).getText().toString());

        File apk = new File(a.getFilesDir(), "UpdateRelease.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the same file in filesDir that the bytes were read from.
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadToastsAndFinishesAndALaterOneStillRuns() throws Exception {
        // With isfirstload false, the download starts without a notice dialog or click.
        Activity a = start(base + "/missing.apk", false);
        waitFinished(a);
        assertEquals(a.getString(R.string.soft_update_neterr), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A new activity after a failed one downloads and reaches the installer, so the failure
        // leaves nothing behind that blocks it.
        Activity again = start(base + "/app.apk", false);
        waitFinished(again);
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anIntentWithoutExtrasOpensAndClosesQuietly() {
        Robolectric.buildActivity(UpgradeActivity.class, new Intent()).setup().pause().resume().destroy();
    }
}
