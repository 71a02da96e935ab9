/*
 * Exercises MainActivity's web tabs under Robolectric: the store and member WebViews and their
 * link routing, pay links and the pay SDK's answers, page-load timeouts, file upload,
 * pull-to-refresh, the drag view, PayResult parsing and the About and update panels. start points
 * both tabs and the update check at a local base URL before the activity is built. Tabs are opened
 * by clicking their layout views and idling the main looper, after which the fragment's static
 * instance is read. Page events are driven by calling the shadowed WebViewClient directly, and
 * results are read from the last loaded URL, toasts and started activities. reset clears the SDK's
 * canned answer after each test.
 */
package com.ralsadex.PhonenScreen.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.PullToRefresh.ui.PullToRefreshWebView;
import com.ralsadex.PhonenScreen.Scanner.CaptureActivity;
import com.ralsadex.PhonenScreen.WebExpand.UploadImageOptionWindow;
import com.ralsadex.PhonenScreen.upgrade.UpdataInfo;
import com.ralsadex.PhonenScreen.upgrade.UpgradeActivity;
import com.ralsadex.pay.sdk.SDK_PayJarActivity;
import com.ralsadex.pay.sdk.entity.PayResult;
import com.ralsadex.tclmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The shop, member and About tabs as MainActivity shows them; pages point at 127.0.0.1 via setUrl. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    private static final String BASE = "http://127.0.0.1:8089";
    /**
     * Pay marker appended to a page URL as semicolon-separated key:value fields; the tests expect
     * channel_code, bankTN and flag to reach the SDK as {"02", "TN77", "1"} and out_trade_no to
     * appear in the return page URL.
     */
    private static final String PAY = "#TCLPAY;channel_code:02;bankTN:TN77;flag:1;out_trade_no:T100";
    private MainActivity ma;

    @Before
    public void start() {
        Fragment_Store.setUrl(BASE + "/");
        Fragment_Member.setUrl(BASE + "/tclcustomer/toIndex");
        MainActivity.mXmlURL = BASE + "/mobile.xml"; // no update server: the start's check fails quietly
        ma = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void reset() {
        // Clears the canned answer so one test's SDK result cannot leak into the next.
        SDK_PayJarActivity.answerForTest(null);
    }

    private static void idle() {
        // Runs every task already due without moving the clock forward; timeouts need idleFor
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loaded(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    private static WebViewClient client(WebView w) {
        return shadowOf(w).getWebViewClient();
    }

    private Fragment_Store store() {
        // The fragment is read from its static instance, which is only set once the tab switch has
        // run on the looper.
        ma.findViewById(R.id.store_layout).performClick();
        idle();
        return Fragment_Store.instance;
    }

    private Fragment_Member member() {
        ma.findViewById(R.id.member_layout).performClick();
        idle();
        return Fragment_Member.instance;
    }

    private static void drag(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is a press, the last a release and the rest moves; x stays at 100
            // and events are 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    @Test
    public void storeTabLoadsSwitchesPullsToReloadAndToastsOnTimeout() {
        Fragment_Store s = store();
        assertEquals(BASE + "/", loaded(s.webview));

        TextView category = (TextView) s.getView().findViewById(R.id.textView_leibie);
        category.performClick();
        idle();
        // The category label loads the category page and the two labels swap background drawables,
        // checked by resource id.
        assertEquals("http://m.shop.example/front/productList/category", loaded(s.webview));
        assertEquals(2130837577, shadowOf(category.getBackground()).getCreatedFromResId());
        assertEquals(2130837576, shadowOf(s.getView().findViewById(R.id.textView_jingxuan).getBackground()).getCreatedFromResId());

        PullToRefreshWebView pull = (PullToRefreshWebView) s.getView().findViewById(R.id.webView1);
        // Press at 20, pull down through 60, 400 and 600, release at 600: one pull must trigger
        // exactly one reload.
        drag(pull, 20, 60, 400, 600, 600);
        assertEquals(1, shadowOf(s.webview).getReloadInvocations());

        String timeout = ma.getString(R.string.load_timeout);
        client(s.webview).onPageStarted(s.webview, BASE + "/a", null);
        // A page that finishes loading must cancel its timeout, so 40 s later no toast is shown.
        client(s.webview).onPageFinished(s.webview, BASE + "/a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(ShadowToast.showedToast(timeout));
        // A page that starts and never finishes must show the timeout toast within 40 s.
        client(s.webview).onPageStarted(s.webview, BASE + "/b", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(ShadowToast.showedToast(timeout));
    }

    @Test
    public void payLinkStartsTheSdkAndItsAnswerPicksTheReturnPage() {
        Fragment_Store s = store();
        // With no canned answer the SDK reports failure, and the tab loads the fail return page
        // with the order number T100.
        client(s.webview).shouldOverrideUrlLoading(s.webview, BASE + "/order" + PAY);
        idle();
        assertArrayEquals(new String[] {"02", "TN77", "1"}, SDK_PayJarActivity.lastRequest);
        assertEquals("http://m.shop.example/pay/huiytAppPayReturn?type=fail&out_trade_no=T100", loaded(s.webview));

        // Status 8000 is expected to show a toast only, with no change of page asserted.
        SDK_PayJarActivity.answerForTest("resultStatus={8000};memo={};result={}");
        client(s.webview).shouldOverrideUrlLoading(s.webview, BASE + "/order" + PAY);
        idle();
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

        // Status 9000 loads the success return page for the same order.
        SDK_PayJarActivity.answerForTest("resultStatus={9000};memo={};result={partner=\"1\"&ok=true}");
        client(s.webview).shouldOverrideUrlLoading(s.webview, BASE + "/order" + PAY);
        idle();
        assertEquals("http://m.shop.example/pay/huiytAppPayReturn?type=success&out_trade_no=T100", loaded(s.webview));

        // MainActivity's pay_result extra loads the return page into the tab shown
        ma.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        idle();
        assertEquals("http://shop.example/pay/huiytAppPayReturn?type=cancel&out_trade_no=T100", loaded(s.webview));
    }

    @Test
    public void payFieldsSplitAlikeInBothTabsAndAnEmptyLinkIsRefused() {
        Fragment_Member m = member();
        // The member tab splits the same fields and keeps the order number M5 in its static
        // out_trade_no.
        client(m.webview).shouldOverrideUrlLoading(m.webview, BASE + "/m" + PAY.replace("T100", "M5"));
        idle();
        assertArrayEquals(new String[] {"02", "TN77", "1"}, SDK_PayJarActivity.lastRequest);
        assertEquals("M5", Fragment_Member.out_trade_no);

        SDK_PayJarActivity.lastRequest = null;
        // A link carrying only out_trade_no must not reach the SDK; an error toast is shown
        // instead.
        client(m.webview).shouldOverrideUrlLoading(m.webview, BASE + "/m#TCLPAY;out_trade_no:M6");
        idle();
        assertNull(SDK_PayJarActivity.lastRequest);
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());

        // fields with no value count as missing in both tabs
        ShadowToast.reset();
        // An empty channel_code and a flag with no colon count as missing, so each tab refuses and
        // toasts once.
        client(m.webview).shouldOverrideUrlLoading(m.webview, BASE + "/m#TCLPAY;channel_code:;flag");
        Fragment_Store s = store();
        client(s.webview).shouldOverrideUrlLoading(s.webview, BASE + "/order#TCLPAY;channel_code:;flag");
        idle();
        assertNull(SDK_PayJarActivity.lastRequest);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void neitherTabSavesPasswords() {
        // Password saving must be off in both tabs' WebView settings.
        assertFalse(store().webview.getSettings().getSavePassword());
        assertFalse(member().webview.getSettings().getSavePassword());
    }

    @Test
    public void draggedTextFollowsTheFinger() {
        MyDragToPushWebView w = new MyDragToPushWebView(ma);
        w.setOnPushListener(new MyDragToPushWebView.OnPushListener() {
            public void onPush(int x, int y) { }
            public void onDrag(int x, int y) { }
        });
        w.setDragText("TV");
        w.startDrag();
        long t = SystemClock.uptimeMillis();
        // Finger pressed at (10, 10) and moved to (100, 200); the text is expected at (90, 210).
        w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        w.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        final float[] at = new float[2];
        // The Canvas subclass records where drawText is called instead of drawing anything.
        w.onDraw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) { at[0] = x; at[1] = y; }
        });
        assertArrayEquals(new float[] {90, 210}, at, 0);
    }

    @Test
    public void payResultReadsStatusAndResult() {
        // The memo's semicolon and the result's nested braces and ampersand sit inside braces, yet
        // both values parse intact.
        PayResult r = new PayResult("resultStatus={9000};memo={a;b};result={x={1}&y=2}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("x={1}&y=2", r.getResult());
        // A string without the expected fields yields a null status instead of an exception.
        assertNull(new PayResult("garbage").getResultStatus());
    }

    @Test
    public void memberLinksRouteAndTheScannerAnswerComesBackToTheMemberTab() {
        // Opens the store first, so the scanner's answer later has to switch back to the member
        // tab.
        store();
        Fragment_Member m = member();
        assertEquals(BASE + "/tclcustomer/toIndex", loaded(m.webview));
        WebViewClient c = client(m.webview);

        // An ordinary same-site link loads in place in the member tab.
        c.shouldOverrideUrlLoading(m.webview, BASE + "/x/y");
        assertEquals(BASE + "/x/y", loaded(m.webview));

        c.shouldOverrideUrlLoading(m.webview, "http://m.shop.example/copyright.jsp");
        idle();
        assertTrue(ma.findViewById(R.id.about_fragment_sotfwareversion).isShown());

        String choice = BASE + "/front/productList/productChoiceness?id=3";
        // A product-choice link switches to the store tab and loads there.
        c.shouldOverrideUrlLoading(m.webview, choice);
        idle();
        assertTrue(Fragment_Store.instance.getView().isShown());
        assertEquals(choice, loaded(Fragment_Store.instance.webview));

        // A qrcode: link starts the scanner for a result, with the user-service button turned on.
        c.shouldOverrideUrlLoading(m.webview, "qrcode://a");
        ShadowActivity.IntentForResult scan = shadowOf(ma).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("ShowUserServiceButton", false));

        shadowOf(ma).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_url", BASE + "/tclcustomer/toLogin?c=1"));
        // A second of looper time lets the delayed tab switch and page load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(m.getView().isShown());
        // The scanned URL is loaded with "&app=app" appended to its query.
        assertEquals(BASE + "/tclcustomer/toLogin?c=1&app=app", loaded(m.webview));
    }

    @Test
    public void uploadOffersGalleryCameraAndCancelAndHandsBackTheResult() throws Exception {
        Fragment_Member m = member();
        final Uri[][] got = new Uri[1][];
        final int[] calls = {0};
        ValueCallback<Uri[]> cb = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] v) { got[0] = v; calls[0]++; }
        };
        shadowOf(m.webview).getWebChromeClient().onShowFileChooser(m.webview, cb, null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The photo button closes the popup and starts a picker with request code 99; its result's
        // data URI reaches the page as a one-element array.
        pop.getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertFalse(pop.isShowing());
        assertEquals(99, shadowOf(ma).getNextStartedActivityForResult().requestCode);
        Uri pic = Uri.parse("content://media/external/images/1");
        ma.onActivityResult(99, Activity.RESULT_OK, new Intent().setData(pic));
        assertArrayEquals(new Uri[] {pic}, got[0]);

        // the camera writes its photo where the app asked; the page gets that file
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        shadowOf(m.webview).getWebChromeClient().onShowFileChooser(m.webview, cb, null);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_take_camara).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(ma).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        // Writes a byte to the file named in the camera intent's output, so the result below has a
        // real photo to hand back.
        File photo = new File(UploadImageOptionWindow.camaraintent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        Files.write(photo.toPath(), new byte[] {1});
        // The camera returns no intent, so the page receives the file the app asked for as a file
        // URI.
        ma.onActivityResult(100, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {Uri.fromFile(photo)}, got[0]);

        shadowOf(m.webview).getWebChromeClient().onShowFileChooser(m.webview, cb, null);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_cancel).performClick();
        // Cancel hands the page null, and each of the three choosers called the callback once.
        assertNull(got[0]);
        assertEquals(3, calls[0]);
    }

    /** The system's media store, which the host lacks: starting a camera asks it to name the output file. */
    public static class MediaStoreScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call method gets the same fixed content URI under EXTRA_STREAM; the method
            // name and arguments are ignored.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        /**
         * Returns true so the provider can be used; the other operations do nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aboutShowsTheVersionAndUpdateTabStartsTheUpgrade() {
        // Message 17 with arg1 5 on the activity's static handler is expected to show About with
        // the version and empty update tips.
        MainActivity.PopupSlidingmenuHandler.obtainMessage(17, 5, 0).sendToTarget();
        idle();
        assertEquals("Version 1.0", ((TextView) ma.findViewById(R.id.about_fragment_sotfwareversion)).getText().toString());
        assertEquals("", ((TextView) ma.findViewById(R.id.about_fragment_updatetips)).getText().toString());

        UpdataInfo info = new UpdataInfo();
        info.setVersion("2.1");
        info.setUrl(BASE + "/app.apk");
        info.setTime("2016-05-01");
        info.setSize("9 MB");
        info.setDescription("Faster remote");
        NScreenApplication app = (NScreenApplication) RuntimeEnvironment.getApplication();
        // The update info is stored on the application and flagged as available, so opening the
        // update entry shows its version and size.
        app.setUpgVer(info);
        app.setHasUpdate(true);
        ma.findViewById(R.id.about_fragment_entryupdate).performClick();
        idle();
        assertEquals("New version: 2.1", ((TextView) ma.findViewById(R.id.about_fragment_update_new_version)).getText().toString());
        assertEquals("Size: 9 MB", ((TextView) ma.findViewById(R.id.about_fragment_update_softsize)).getText().toString());

        // The update button starts UpgradeActivity with the APK URL, the new version and
        // isfirstload false.
        ma.findViewById(R.id.about_fragment_update_button).performClick();
        Intent up = shadowOf(ma).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(BASE + "/app.apk", up.getStringExtra("apkurl"));
        assertEquals("2.1", up.getStringExtra("newver"));
        assertFalse(up.getBooleanExtra("isfirstload", true));
    }
}
