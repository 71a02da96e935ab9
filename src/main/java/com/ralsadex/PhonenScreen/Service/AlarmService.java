package com.ralsadex.PhonenScreen.Service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Started service that, once per instance, reports the foreground activity a second after its
 * first start, when the platform lists it.
 */
public class AlarmService extends Service {

    boolean isStart = false;

    Handler handler = new Handler();

    Runnable alarmRunnable = new Runnable() {

        public void run() {

            // getRunningTasks(1) returns at most one entry; since Android 5 only this app's own
            // tasks are listed, so with another app in front the list may be empty.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks.isEmpty()) {
                return;
            }
            ActivityManager.RunningTaskInfo info = tasks.get(0);
            String shortClassName = info.topActivity.getShortClassName();
            String className = info.topActivity.getClassName();
            String pkgName = info.topActivity.getPackageName();
            Log.e("fhm", "short=" + shortClassName);
            Log.e("fhm", "packagename=" + pkgName);
            Log.e("fhm", "classname=" + className);
            Toast.makeText(getApplicationContext(), "当前运行的程序为" + shortClassName, Toast.LENGTH_LONG).show();

        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Only the first start posts the runnable; later starts of the same instance do nothing
        // but return.
        if (!isStart) {

            isStart = true;
            handler.postDelayed(alarmRunnable, 1000);

            // The service stops itself right after posting; the delayed runnable still runs on
            // this handler's thread.
            stopSelf();
        }

        return START_STICKY;
    }


}
