/*
 * Sends phone media to a connected TV as MainService commands. For each item it sends a prepare
 * command naming the media kind, then a play command. For local files the play command carries
 * MainService.link plus the file path, with each path segment percent-encoded; for music, album,
 * artist and title are appended. Local playback walks one static playlist: hasnext or hasprev
 * first move the static current node according to type and play mode and set PlayingTitle and
 * PicPath, then PlayNext or PlayPrev send that node. Pictures of 600 KiB or more are first reduced
 * into a JPEG in the cache directory. The online variants check the device connection, send the
 * given URL and, except the pre/next one, open PlayControl_Activity_online.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import com.ralsadex.tclmobile.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.main.MainService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

/**
 * Sends local and online media to the TV over MainService commands. Playlist position is static:
 * playlist holds the items, current the node being played, so every caller shares one cursor.
 */
public class SendFile2TV {
    private static final String TAG = "SendFile2TV";
    String FolderName;
    String Title;
    String isfolder = null;
    /**
     * Set by PlayNext and PlayPrev to the path of the item last sent, always the original file
     * even when a reduced cache copy is what the TV receives.
     */
    public static String playingPath = null;
    static String link = null;
    static String share_path = "";
    private Handler hdle;
    ProgressDialog dialog = null;
    /**
     * Playlist node shared by every caller; hasnext and hasprev move it, PlayNext and PlayPrev
     * only read it, and both dereference it, so it must be set before any of them run.
     */
    public static Node current = null;
    public static int pos;
    public static DoubleLinked playlist = new DoubleLinked();
    /**
     * Static and required by getTransImageName, getMusicInfo, getCursorfromPath and
     * checkNetworkInfo, so it must be assigned before any picture, music or network call.
     */
    public static Context context = null;
    /**
     * File name after the last '/' of the current node's path, refreshed whenever hasnext or
     * hasprev returns 1.
     */
    public static String PlayingTitle = "";
    public static String PicPath = null;
    String Path = "";
    Thread checkUpdate = new Thread();
    private String path2play = null;
    int ret = -1;
    String FileID = "";
    private static String DeviceType = null;
    /**
     * 150 * 1024 * 1024 = 157286400 bytes; pictures strictly larger than this are refused by
     * isPicCanBeSend.
     */
    protected static final long PicSize = 150 * 1024 * 1024;
    /**
     * Static, so each new instance replaces the value for all of them.
     */
    static String ip = null;

    public SendFile2TV() {
        ip = SearchDeviceService.GetDeviceIP();
    }

    /**
     * Given to every disconnection alert so that its button messages reach SendFile2TVHandler.
     */
    Handler alertHandler = new SendFile2TVHandler(this);

    /**
     * Sends the node at current without moving it, so hasnext must advance first. Returns -1 when
     * a picture exceeds PicSize, -2 when a large picture cannot be decoded, otherwise 1. Any type
     * that is neither movie nor music takes the image branch.
     */
    public static int PlayNext(String type) {
        int ret = 0;
        String ctrlPath = current.value.toString();
        if (type.contains("picture")) {
            if (!isPicCanBeSend(ctrlPath)) {
                return -1;
            }
        }
        // Recorded before the path may be swapped for the cached copy.
        playingPath = ctrlPath;
        if (type.contains("movie")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Video");
        } else if (type.contains("music")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Audio");
        } else {
            // 0 (under 600 KiB) keeps the original path; 1 swaps in the cached copy; -1, a file
            // error, still sends the original.
            ret = transImage(ctrlPath);
            if (1 == ret) {
                ctrlPath = getTransImageName(ctrlPath);
            } else if (-2 == ret) {
                return -2;
            }
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Image");
        }
        String path2play;
        if (type.contains("music")) {
            // The music suffix has the form "->album->artist->title" and is appended after
            // encoding, so its separators stay readable to the TV.
            path2play = enCodePath(MainService.link + ctrlPath) + getMusicInfo(ctrlPath);
        } else {
            path2play = enCodePath(MainService.link + ctrlPath);
        }
        MainService.sendCommand(IpMessageConst.MEDIA_play, path2play);
        return 1;
    }

    /**
     * Mirror of PlayNext for the node chosen by hasprev, with the same return codes and the same
     * command order.
     */
    public static int PlayPrev(String type) {
        String ctrlPath = current.value.toString();
        if (type.contains("picture")) {
            if (!isPicCanBeSend(ctrlPath)) {
                return -1;
            }
        }
        playingPath = ctrlPath;
        Log.v("zxs", "PrevPath = " + ctrlPath);
        if (type.contains("movie")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Video");
        } else if (type.contains("music")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Audio");
        } else {
            int ret = transImage(ctrlPath);
            if (1 == ret) {
                ctrlPath = getTransImageName(ctrlPath);
            } else if (-2 == ret) {
                return -2;
            }
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Image");
        }
        String path2play;
        if (type.contains("music")) {
            path2play = enCodePath(MainService.link + ctrlPath) + getMusicInfo(ctrlPath);
        } else {
            path2play = enCodePath(MainService.link + ctrlPath);
        }
        MainService.sendCommand(IpMessageConst.MEDIA_play, path2play);
        return 1;
    }

    /**
     * 600 * 1024 = 614400 bytes is the cut-off; a missing file has length 0 and is sent unchanged.
     */
    private static int transImage(String path) {
        File file = new File(path);
        long fileSize = file.length();
        if (fileSize < 600 * 1024) {
            return 0;
        }
        return transImage_large(path);
    }

    /**
     * Files under 400 KiB return 0. Larger ones are fully decoded and scaled, keeping the aspect
     * ratio, so that a portrait or square picture is 720 px high and a landscape one is 1080 px
     * wide. For example, 3000x4000 is portrait, so it becomes 720 high and 3000*720/4000 = 540
     * wide. The result is written as JPEG quality 100 to the trans name.
     */
    public static int transImage_small(String path) {
        File file = null;
        int ret = 0;
        file = new File(path);
        long fileSize = file.length();
        if (fileSize < 400 * 1024) {
            return 0;
        }
        try {
            FileOutputStream fos = null;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int newWidth;
            int newHeight;
            // Square images count as portrait here.
            if (h >= w) {
                newHeight = 720;
                newWidth = (w * newHeight) / h;
            } else {
                newWidth = 1080;
                newHeight = (h * newWidth) / w;
            }
            // Ratios are computed from the integer target sizes, so both axes shrink by almost the
            // same factor.
            float scaleW = (float) newWidth / w;
            float scaleH = (float) newHeight / h;
            Matrix mtx = new Matrix();
            mtx.postScale(scaleW, scaleH);
            Bitmap scale_bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            // get name of saving image
            String savePath = getTransImageName(path);
            file = new File(savePath);
            fos = new FileOutputStream(file);
            if (scale_bitmap.compress(CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
                fos = null;
            }

            // Both bitmaps are recycled afterwards to free native pixel memory before returning.
            ret = 1;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!scale_bitmap.isRecycled()) {
                scale_bitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Builds the cache path from the source extension, for example "/sdcard/DCIM/p.jpg" gives
     * "<cache>/trans.jpg". Every picture with the same extension shares one file, so each
     * conversion overwrites the last, and the name keeps the source extension even when JPEG data
     * is written into it.
     */
    public static String getTransImageName(String pathImage) {
        if (null != pathImage) {
            // With no '.' in the path, lastIndexOf returns -1 and the whole path follows "trans.".
            String savePath = context.getCacheDir() + "/trans."
                    + pathImage.substring(pathImage.lastIndexOf(".") + 1, pathImage.length());
            return savePath;
        }
        return null;
    }

    /**
     * Files under 400 KiB return 0. Otherwise the bounds are read first, and the sample size is
     * the truncated ratio of the long side to 1280 for landscape or to 720 for portrait. For
     * example, 4000x3000 gives 4000/1280 = 3.125, so the sample size is 3. Square images and
     * images within the limits decode at full size. The result of compressImage, always 1, is
     * returned.
     */
    private static int getimage1(String srcPath) {
        if (new File(srcPath).length() < (400 * 1024)) {
            return 0;
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        // Must be reset so the second decode returns pixels instead of only filling outWidth and
        // outHeight.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        if ((w > h) && (w > 1280)) {
            float hh = (float) (newOpts.outWidth / ((float) 1280));
            newOpts.inSampleSize = (int) (hh);
        } else if ((w < h) && (h > 720)) {
            float ww = (float) (newOpts.outHeight / ((float) 720));
            newOpts.inSampleSize = (int) (ww);
        } else {
            newOpts.inSampleSize = 1;
        }

        if (newOpts.inSampleSize <= 0) {
            newOpts.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        int ret = compressImage(bitmap, srcPath);// 压缩好比例大小后再进行质量压缩
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ret;
    }

    /**
     * Encodes as JPEG at quality 100, then re-encodes while the output exceeds 200 KiB. Each pass
     * uses the current quality and then lowers it by 10, so the first pass repeats 100, and later
     * passes use 90, 80 and so on. The bytes are decoded again and written at quality 90. Applying
     * getTransImageName twice yields the same cache name as applying it once, because the
     * extension is kept. The method returns 1 on every path that ends normally.
     */
    private static int compressImage(Bitmap image, String srcPath) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division sets the limit: 204900 bytes / 1024 = 200 ends the loop, so anything up
        // to 205823 bytes passes.
        while ((baos.toByteArray().length / 1024) > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%
                                                                      // (JPEG,PNG均有效)
            options -= 10;// 每次都减少10
        }
        // The compressed bytes are decoded back into a bitmap because the file is written from a
        // Bitmap, not from the byte array.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        String savePath = getTransImageName(getTransImageName(srcPath));
        File file = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (bitmap.compress(CompressFormat.JPEG, 90, fos)) {
            try {
                fos.flush();
                fos.close();
                fos = null;
                bitmap.recycle();
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return 1;
    }

    /**
     * Decodes at the smallest power-of-two sample size that keeps both sides within 1500 px. For
     * example, 6000x4000 needs n=2 (1500x1000), so inSampleSize is 4. The result is written as
     * JPEG at quality 90. Returns 1 on success, -1 on a file error or a failed compress, and -2 when
     * decoding fails.
     */
    private static int transImage_large(String path) {
        File file = null;
        int ret = 0;
        int n = 0;
        String savePath = getTransImageName(path);
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return -1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options.outWidth and options.outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        try {
            // The stream is closed and a new one opened below because the bounds pass has already
            // consumed it.
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        stream = null;

        FileOutputStream fos = null;

        context.getCacheDir();
        // smallest power-of-two reduction that keeps both sides within 1500 px
        for (;;) {
            // Shifting right by n halves both sides n times; 6000x4000 gives 3000x2000 at n=1 and
            // 1500x1000 at n=2, where the loop stops.
            if ((options.outWidth >> n <= 1500) && (options.outHeight >> n <= 1500)) {
                break;
            }
            n++;
        }

        try {
            stream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        // BitmapFactory uses power-of-two sample sizes, which matches the halving used to find n.
        options.inSampleSize = (int) Math.pow(2.0D, n);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The output file is created before the null check, so a failed decode still leaves an
        // empty file at savePath.
        file = new File(savePath);
        try {
            fos = new FileOutputStream(file);
            if (null == bitmap) {
                fos.close();
                return -2;
            }
            if (bitmap.compress(CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                fos = null;
                ret = 1;
            } else {
                fos.close();
                ret = -1;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * A missing path or a directory counts as size 0 and passes; a file of exactly PicSize bytes
     * also passes.
     */
    private static boolean isPicCanBeSend(String path) {
        File upload = new File(path);
        long uploadSize = 0;
        if (upload.exists() && upload.isFile()) {
            uploadSize = upload.length();
        }
        if (uploadSize > PicSize) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Movie types other than "online_movie" step back and return 1 when a previous node exists,
     * else 0 without moving. For other types, the play mode decides. 1 steps back and wraps to the
     * last node at the head. 2 picks a random node, which may be the current one. 0 stays on
     * current. Any other mode steps back but returns 0 at the head. PlayingTitle and PicPath are
     * updated whenever 1 is returned.
     */
    public static int hasprev(int musicPlaymode, String type) {
        int ret = 0;
        if (type.contains("movie")) {
            // An online movie never moves the cursor and returns 0.
            if (!type.equals("online_movie")) {
                if (playlist.hasPrev(current)) {
                    current = playlist.getPrev(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                    return ret;
                }
            }
        } else {
            if (playlist.hasPrev(current)) {

                if (musicPlaymode == 1) {
                    current = playlist.getPrev(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else if (musicPlaymode == 2) {
                    int seedNum = playlist.GetDoubleLinkedLength();
                    // getNode counts from 1, so the random position is taken evenly from
                    // 1..length.
                    int seed = (int) (Math.random() * seedNum) + 1;
                    current = playlist.getNode(seed);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else if (musicPlaymode == 0) {
                    // Mode 0 repeats the same item, so only the title and path are refreshed.
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else {
                    current = playlist.getPrev(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                }

                ret = 1;
                return ret;
            } else {
                // At the head with a mode outside 0 to 2, ret stays 0 and current is not moved.
                if (musicPlaymode == 1) {
                    current = playlist.getLast();
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                } else if (musicPlaymode == 2) {
                    // With 5 nodes, Math.random()*5 lies in [0,5), truncates to 0..4, and adding 1
                    // gives 1..5.
                    int seedNum = playlist.GetDoubleLinkedLength();
                    int seed = (int) (Math.random() * seedNum) + 1;
                    current = playlist.getNode(seed);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                } else if (musicPlaymode == 0) {
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                }
                return ret;
            }
        }
        return ret;
    }

    /**
     * Forward twin of hasprev. Mode 1 wraps from the last node to the head. Any mode outside 0 to
     * 2 returns 0 at the end of the list. Movies other than "online_movie" return 0 at the end
     * without moving.
     */
    public static int hasnext(int musicPlaymode, String type) {
        int ret = 0;

        if (type.contains("movie")) {
            if (!type.equals("online_movie")) {
                if (playlist.hasNext(current)) {
                    current = playlist.getNext(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                    return ret;
                }
            }
        } else {
            // Random and repeat modes behave the same here whether or not a next node exists; only
            // modes 1 and other values differ at the end.
            if (playlist.hasNext(current)) {

                if (musicPlaymode == 1) {
                    current = playlist.getNext(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else if (musicPlaymode == 2) {
                    int seedNum = playlist.GetDoubleLinkedLength();
                    int seed = (int) (Math.random() * seedNum) + 1;
                    current = playlist.getNode(seed);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else if (musicPlaymode == 0) {
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                } else {
                    current = playlist.getNext(current);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                }

                ret = 1;
                return ret;
            } else {
                if (musicPlaymode == 1) {
                    current = playlist.getHead();
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                } else if (musicPlaymode == 2) {
                    int seedNum = playlist.GetDoubleLinkedLength();
                    int seed = (int) (Math.random() * seedNum) + 1;
                    current = playlist.getNode(seed);
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                } else if (musicPlaymode == 0) {
                    String path = current.value.toString();
                    PlayingTitle = path.substring(path.lastIndexOf("/") + 1);
                    PicPath = path;
                    ret = 1;
                }
                return ret;
            }
        }
        return ret;
    }

    private static String enCodePath(String url) {
        String encodeUrl = url;
        try {
            String[] addr = url.split("/");
            int len = addr.length;
            encodeUrl = addr[0] + "//" + addr[2];
            for (int i = 3; i < len; i++) {
                System.out.println(addr[i]);
                String s = URLEncoder.encode(addr[i], "utf-8");
                encodeUrl += "/" + s;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeUrl;
    }

    public Handler getHdle() {
        return hdle;
    }

    public void setHdle(Handler hdle) {
        this.hdle = hdle;
    }

    public void PlayStreamOnTV_online(Context context, String uuid, String videoPath, String fileName) {
        Log.v("fanhm1", "playstreamontv_online--->videopath = " + videoPath);
        String Path;

        boolean isDeviceConnect = SearchDeviceService.GetDeviceConnectState();
        if (!isDeviceConnect) {
            new alert(context, alertHandler, context.getString(R.string.tips_not_connected_title), context.getString(R.string.tips_not_connected_text),
                    1, 2).show();
            return;
        }
        if (videoPath.contains("tvplay://")) {
            Log.i("fanhm1", "enter tencent...");
            String cID = "";
            String vTitle = "";
            // Parameters are separated by '&', and each value is taken after its key, for example
            // "vID=abc" gives "abc".
            String data[] = videoPath.split("&");
            String vID = "";
            for (int i = 0; i < data.length; i++) {
                Log.i("fanhm", "data[]=" + data[i]);
                if (data[i].contains("vID=")) {
                    vID = data[i].substring(4);
                    Log.i("fanhm", "vID=" + vID);
                } else if (data[i].contains("cID=")) {
                    cID = data[i].substring(4);
                    Log.i("fanhm", "cID=" + cID);
                } else if (data[i].contains("vTitle=")) {
                    vTitle = data[i].substring(7);
                    Log.i("fanhm", "vTitle=" + vTitle);
                }
            }
            Log.i("fanhm1", "Media_tentplay---->" + videoPath.toString());

            String fun = SearchDeviceService.getFunctionCode();
            // The function code needs at least five characters, and its fourth character must be
            // '7'; otherwise a not-supported toast is shown.
            if (fun != null && fun.length() > 4 && fun.charAt(3) == '7') {
                MainService.sendCommand(IpMessageConst.MEDIA_tentplay, "TENCENT>>" + vID + ">>" + cID + ">>" + vTitle);

                Toast.makeText(context, context.getString(R.string.tvplay_sent), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.tvplay_not_supported), Toast.LENGTH_LONG).show();
            }
            return;
        }
        try {
            // Constructing the URL is only a validity check; a malformed link shows a toast before
            // any command is sent.
            URL url = new URL(videoPath);
            Log.i("fanhm", "Media_stop---->");
            MainService.sendCommand(IpMessageConst.MEDIA_stop, "");
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Video");
            Path = url.toString();
            Log.i("fanhm1", "Media_play---->" + Path);
            // "->" separates the stream address from the display name in the play command.
            MainService.sendCommand(IpMessageConst.MEDIA_play, Path + "->" + fileName);
        } catch (MalformedURLException e) {
            Log.i("fanhm", "PlayStreamOnTV_online----MalformedURLException--->" + e);
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.url_invalid), Toast.LENGTH_SHORT).show();
            return;
        }

        Log.v("fanhm", "playstreamontv_online---intent---start");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PlayControl_Activity_online.class);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("name", fileName);
        bundle.putString("type", "file");
        bundle.putString("path", videoPath);
        bundle.putString("media_type", "movie");

        intent.putExtras(bundle);
        context.startActivity(intent);
        Log.v("fanhm", "playstreamontv_online---intent");
    }

    /**
     * Looks the file up in the audio media store. With no rows, the title is the file name, and
     * album and artist are the localized unknown string. Otherwise it rescans from the first row
     * and stops at the row whose DATA equals path; if none matches, the last row's values remain.
     * Nulls fall back the same way. For example, an unindexed "/sdcard/x.mp3" gives "->" + unknown
     * + "->" + unknown + "->x.mp3".
     */
    private static String getMusicInfo(String path) {
        Log.i("fanhm", "getMusicInfo -----> " + path);
        String artist = null;
        String album = null;
        String MuTitle = null;
        Cursor cursor = null;
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        cursor = SendFile2TV.getCursorfromPath(path);
        if (cursor == null || cursor.getCount() == 0) {
            MuTitle = fileName;
            album = context.getString(R.string.unknown);
            artist = context.getString(R.string.unknown);
        } else if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                album = cursor.getString(cursor.getColumnIndexOrThrow(Media.ALBUM));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(Media.ARTIST));
                MuTitle = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
                if (data.equals(path)) {
                    Log.i("fanhm", "path.equals()");
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (album == null) {
            album = context.getString(R.string.unknown);
        }
        if (artist == null) {
            artist = context.getString(R.string.unknown);
        }
        if (MuTitle == null) {
            MuTitle = fileName;
        }
        Log.v("fanhm", MuTitle + "===MusicTitle" + "3");
        Log.v("fanhm", album + "===Album" + "3");
        Log.v("fanhm", artist + "===Artist" + "3");

        String MusicInfo = "->" + album + "->" + artist + "->" + MuTitle;
        return MusicInfo;
    }

    /**
     * Queries all external audio sorted by title key and leaves the cursor on the row whose DATA
     * equals path, or on the last row if none does. It returns null when the query does, and the
     * caller must close the cursor.
     */
    private static Cursor getCursorfromPath(String path) {
        Cursor m = null;
        m = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.TITLE_KEY);
        if (m != null && m.moveToFirst()) {
            String files = null;
            // advance the cursor to the row whose data path matches
            while (!(files = m.getString(m.getColumnIndexOrThrow(Media.DATA))).equals(path)) {
                if (!m.moveToNext())
                    break;
            }
        }
        return m;
    }

    /**
     * Builds a map holding the phone model, with "Unknown Device" when Build.MODEL is null; this
     * also sets the static DeviceType. Music adds album, artist and title from the row
     * getCursorfromPath positions on, with "Unknown" or the file name for nulls. Other types store
     * the file name.
     */
    private static HashMap getExtraInfo(String type, String path) {
        HashMap mTempMap = new HashMap();
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        mTempMap.clear();
        String MODEL = Build.MODEL;
        if (null == MODEL) {
            DeviceType = "Unknown Device";

        } else {
            DeviceType = MODEL;

        }
        mTempMap.put("tcl_extrainfo_remotedevicename", DeviceType);

        if (type.contains("music")) {
            String album = getCursorfromPath(path).getString(getCursorfromPath(path).getColumnIndexOrThrow(Media.ALBUM));
            String artist = getCursorfromPath(path).getString(getCursorfromPath(path).getColumnIndexOrThrow(Media.ARTIST));
            String MuTitle = getCursorfromPath(path).getString(getCursorfromPath(path)
                    .getColumnIndexOrThrow(Media.TITLE));
            if (album == null) {
                album = "Unknown";
            }
            if (artist == null) {
                artist = "Unknown";
            }
            if (MuTitle == null) {
                MuTitle = fileName;
            }
            mTempMap.put("tcl_extrainfo_remotefilename", MuTitle);
            mTempMap.put("tcl_extrainfo_media_albume", album);
            mTempMap.put("tcl_extrainfo_media_artist", artist);

            Log.v("zxs", MuTitle + "===MusicTitle");
            Log.v("zxs", album + "===Album");
            Log.v("zxs", artist + "===Artist");
        } else {
            mTempMap.put("tcl_extrainfo_remotefilename", fileName);

        }
        return mTempMap;
    }

    /**
     * Returns a random UUID in its standard 36-character text form.
     */
    private static String createUDN() {
        UUID udn = UUID.randomUUID();
        return udn != null ? udn.toString() : null;
    }

    /**
     * Unlike the other online methods, sends no stop command and opens no activity. A type other
     * than music, movie or picture sends play with no prepare command.
     */
    public void PlayStreamOnTVPreAndNext_online(Context context, String uuid, URL url, String name, String type) {
        boolean isDeviceConnect = SearchDeviceService.GetDeviceConnectState();
        if (!isDeviceConnect) {
            new alert(context, alertHandler, context.getString(R.string.tips_not_connected_title), context.getString(R.string.tips_not_connected_text),
                    1, 2).show();
            return;
        }

        if (type.equals("music")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Audio");
        } else if (type.equals("movie")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Video");
        } else if (type.equals("picture")) {
            MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Image");
        }
        String path2play = url.toString() + "->" + name;
        MainService.sendCommand(IpMessageConst.MEDIA_play, path2play);
    }

    /**
     * Sends stop, prepare Image and the bare URL with no "->name" suffix, then opens the control
     * screen with an empty path and media_type "picture".
     */
    public void PlayStreamOnTVImage_online(Context context, String uuid, URL url, String name) {

        boolean isDeviceConnect = SearchDeviceService.GetDeviceConnectState();
        if (!isDeviceConnect) {
            new alert(context, alertHandler, context.getString(R.string.tips_not_connected_title), context.getString(R.string.tips_not_connected_text),
                    1, 2).show();
            return;
        }
        MainService.sendCommand(IpMessageConst.MEDIA_stop, "");
        MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Image");
        MainService.sendCommand(IpMessageConst.MEDIA_play, url.toString());
        Intent intent = new Intent();
        intent.setClass(context, PlayControl_Activity_online.class);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("name", name);
        bundle.putString("type", "file");
        bundle.putString("path", "");
        bundle.putString("media_type", "picture");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same flow as the picture method, but prepares Audio and appends "->name" to the URL.
     */
    public void PlayStreamOnTVMusic_online(Context context, String uuid, URL url, String name) {
        boolean isDeviceConnect = SearchDeviceService.GetDeviceConnectState();
        if (!isDeviceConnect) {
            new alert(context, alertHandler, context.getString(R.string.tips_not_connected_title), context.getString(R.string.tips_not_connected_text),
                    1, 2).show();
            return;
        }
        MainService.sendCommand(IpMessageConst.MEDIA_stop, "");
        MainService.sendCommand(IpMessageConst.MEDIA_preparePlay, "Audio");
        MainService.sendCommand(IpMessageConst.MEDIA_play, url.toString() + "->" + name);
        Intent intent = new Intent();
        intent.setClass(context, PlayControl_Activity_online.class);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("name", name);
        bundle.putString("type", "file");
        bundle.putString("path", "");
        bundle.putString("media_type", "music");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * True only when Wi-Fi is CONNECTED or CONNECTING; other network types are not consulted.
     */
    public boolean checkNetworkInfo() {

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络状态
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            return true; // ture代表wifi连接
        }
        return false;
    }
}
