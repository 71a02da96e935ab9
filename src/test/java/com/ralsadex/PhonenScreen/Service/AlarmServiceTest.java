/*
 * Checks when AlarmService shows a toast naming the top activity of the first running task that
 * ActivityManager lists. The main looper is advanced in fixed slices to pin the timing. The toast
 * must be absent at 900 ms and present by 1100 ms after a start. A second start of the same
 * instance must add nothing. An empty task list must give no toast at all.
 */
package com.ralsadex.PhonenScreen.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	@Test
	public void startedServiceReportsTheForegroundActivityASecondLater() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName("com.ralsadex.tclmobile",
				"com.ralsadex.PhonenScreen.main.MainActivity");
		// The shadow then reports this one task as the running task list.
		shadowOf(am).setTasks(Collections.singletonList(front));

		AlarmService service = Robolectric.setupService(AlarmService.class);
		// The intent is null, the flags are 0 and the start id is 1.
		service.onStartCommand(null, 0, 1);
		// Advancing 900 ms and then 200 ms more puts the expected report between 900 and 1100 ms
		// after the start.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("当前运行的程序为com.ralsadex.PhonenScreen.main.MainActivity",
				ShadowToast.getTextOfLatestToast());
		// A second start of the same instance reports nothing more.
		service.onStartCommand(null, 0, 2);
		// Two seconds covers any delayed report from the second start, yet the count stays at one.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void noListedTaskReportsNothing() {
		// as on Android 5 and later while another app is in front
		AlarmService service = Robolectric.setupService(AlarmService.class);
		service.onStartCommand(null, 0, 1);
		// 1100 ms is past the point where the first test saw its toast, so silence here comes from
		// the empty task list.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
