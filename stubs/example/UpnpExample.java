/*
 * Example (not outside code) for the multiscreen UPnP/DLNA library over the CyberLink replacement in
 * stubs/org/cybergarage: a MediaServer serves a folder, a MediaRenderer prints what it is asked, and a
 * MediaControl finds both and plays a served file on the renderer, all on 127.0.0.1.
 * Run: mvn -q compile exec:java -Dexec.mainClass=example.UpnpExample [-Dexec.args=/some/folder]
 */
package example;

import com.ralsadex.multiscreen.mediacontrol.MediaControl;
import com.ralsadex.multiscreen.mediacontrol.MediaServerItem;
import com.ralsadex.multiscreen.mediarenderer.MediaPlayInterface;
import com.ralsadex.multiscreen.mediarenderer.MediaRenderer;
import com.ralsadex.multiscreen.mediaserver.MediaServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cybergarage.upnp.Device;

public class UpnpExample {
    public static void main(String[] args) throws Exception {
        System.setProperty("upnp.host", System.getProperty("upnp.host", "127.0.0.1"));
        System.setProperty("upnp.ssdp.address", System.getProperty("upnp.ssdp.address", "127.0.0.1"));
        System.setProperty("upnp.ssdp.port", System.getProperty("upnp.ssdp.port", "19000"));
        File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("upnp-example").toFile();
        if (args.length == 0) Files.write(new File(dir, "song.mp3").toPath(), new byte[1000]);

        MediaServer server = MediaServer.getInstance();
        server.start();
        MediaServerItem item = (MediaServerItem) server.getLocalItemList(dir.getPath()).get(0);

        // a player that prints every call and answers with plain defaults
        MediaPlayInterface player = (MediaPlayInterface) Proxy.newProxyInstance(UpnpExample.class.getClassLoader(),
                new Class<?>[] { MediaPlayInterface.class }, (p, m, a) -> {
                    System.out.println("renderer asked: " + m.getName() + (a == null ? "" : Arrays.toString(a)));
                    Class<?> t = m.getReturnType();
                    return t == long.class ? 0L : t == int.class ? 20 : t == boolean.class ? false
                            : t == MediaPlayInterface.PLAY_STATE.class ? MediaPlayInterface.PLAY_STATE.PLAYING
                            : t == MediaPlayInterface.PLAY_STATUS.class ? MediaPlayInterface.PLAY_STATUS.OK : null;
                });
        MediaRenderer renderer = MediaRenderer.getInstance(player);
        renderer.startServer();

        CountDownLatch found = new CountDownLatch(2);
        MediaControl control = new MediaControl(new MediaControl.ControlListener() {
            public void onDeviceAdded(Device d) { System.out.println("found " + d.getFriendlyName()); found.countDown(); }
            public void onDeviceRemoved(Device d) { }
            public void onEventNotifyReceived(String sid, long seq, String name, String value) { System.out.println("event " + name + "=" + value); }
            public void onDeviceDisconnected(String udn) { }
        });
        control.startController();
        found.await(10, TimeUnit.SECONDS);
        control.subscribeRenderer(renderer.getUDN());
        System.out.println("play " + item.getName() + " -> " + control.playLocalMedia(server.getUdn(), renderer.getUDN(), item));
        System.out.println("volume -> " + control.getVolume(renderer.getUDN()));
        MediaRenderer.sentPlayStateEvent(MediaPlayInterface.PLAY_STATE.PLAYING);
        Thread.sleep(500);
        System.out.println("stop -> " + control.stop(renderer.getUDN()));
        control.stopController();
        renderer.stopServer();
        server.stop();
        System.exit(0);
    }
}
