package tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.main.MainService;
import com.ralsadex.PhonenScreen.privateProtocol.NetThreadHelper;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: the phone on a Wi-Fi as 127.0.0.2, the TV stand-in on 127.0.0.1, and NetThreadHelper and
 * MainService created by Robolectric and bindable as Android would hand them out.
 */
public class TvLink {
    public final TvStandIn tv;
    public final ServiceController<NetThreadHelper> helper;
    public final ServiceController<MainService> service;

    private TvLink(Application app) throws Exception {
        // A static field, so it is set before the helper service is built.
        NetThreadHelper.broadcastAddress = "127.0.0.1";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        tv = new TvStandIn().start();
        helper = Robolectric.buildService(NetThreadHelper.class).create();
        // The helper's binder is registered before MainService is built, so a bind to it made
        // while MainService is created can be answered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetThreadHelper.class),
                helper.get().onBind(null));
        // Binds then call onServiceConnected right away instead of on a later looper turn.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        service = Robolectric.buildService(MainService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
                service.get().onBind(new Intent()));
    }

    public static TvLink start(Application app) throws Exception {
        return new TvLink(app);
    }

    /** Ends the service once its file server has started, the channel and the stand-in. */
    public void stop() throws Exception {
        try {
            // Waits up to 3 s for the service's httpServer field to be set, so destroy runs on a
            // service whose file server exists.
            await(() -> ReflectionHelpers.getField(service.get(), "httpServer") != null, 100, 3000);
            service.destroy();
            helper.destroy();
            // The socket is static and may never have been made, hence the null check.
            if (MainService.socket != null) MainService.socket.stop();
        } finally {
            // The TvStandIn is closed even when a wait or a destroy throws.
            tv.close();
        }
    }

    /** Picks the stand-in as the device menu does (MainActivity.connectToDevice); true once the TV has said its client type. */
    public static boolean choose(Application app) throws InterruptedException {
        SearchDeviceService.SetDeviceName("TV-1");
        SearchDeviceService.SetDeviceIP("127.0.0.1");
        SearchDeviceService.setDeviceType(0);
        SearchDeviceService.setFunctionCode("0000");
        SearchDeviceService.SetDeviceConnectState(true);
        // The broadcast is handled on the main looper, which await runs below.
        app.sendBroadcast(new Intent("ConnectToTVOutofSerivce"));
        // Waits up to 5 s for MainService to record the client type the TV sends.
        return await(() -> "TV".equals(MainService.clienttype), 100, 5000);
    }

    /** Runs the main looper (stepMillis of its clock a step) until cond holds or realMillis pass. */
    public static boolean await(BooleanSupplier cond, long stepMillis, long realMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + realMillis;
        while (!cond.getAsBoolean()) {
            // The limit is wall-clock time, not the looper's clock, so a looper with nothing to do
            // still gives up.
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            // The real sleep lets other threads, such as socket readers, make progress between
            // looper steps.
            Thread.sleep(20);
        }
        return true;
    }
}
