/*
 * Robolectric tests of NotificationService's polling. Each test launches the game, takes the
 * service intent the game started and runs the service. It then waits until the poll thread saves
 * lastNotificationTime in the MonsterData preferences. A message is put on StubServer first and
 * the device's top activity is faked, to check that a notification is posted only while another
 * app is on top. The @After destroys the service and joins every MessageThread, so no poll thread
 * outlives its test.
 */
package com.evverix.sniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private StubServer server;
	private Activity game;
	private ServiceController<NotificationService> service;

	@Before
	public void startGame() throws Exception {
		server = StubServer.start();
		game = GameShellTest.launch().get();
	}

	@After
	public void stopPolling() throws Exception {
		if (service != null) {
			// Destroying first sets the stop, so the woken thread ends instead of polling again.
			service.destroy();
		}
		// the poll thread only sees the stop when it wakes: wake it and wait for its end
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NotificationService.MessageThread) {
				thread.interrupt();
				// join waits for the thread's end, so it cannot write preferences during the next
				// test.
				thread.join();
			}
		}
	}

	/** the device's task list, with the given activity on top */
	private void onTop(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		// The service's top-activity check sees exactly this one task.
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** starts the service with the intent the game sent, and waits up to 75 s for its first poll */
	private long firstPoll() throws Exception {
		Intent sent = shadowOf(game).getNextStartedService();
		// Flags 0 and start id 1, as the system passes for a first start.
		service = Robolectric.buildService(NotificationService.class, sent).create().startCommand(0, 1);
		long deadline = System.currentTimeMillis() + 75000;
		// saved() stays 0 until the first poll stores a time; if that never happens, 0 is returned
		// for the test to fail on.
		while (saved() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		// The thread is stopped before assertions, so the direct getServerMessage call below is
		// the only poll that follows.
		stopPolling();
		return saved();
	}

	private long saved() {
		// Mode 0 is private, and the default 0 means no poll has saved a time.
		return game.getSharedPreferences("MonsterData", 0).getLong("lastNotificationTime", 0);
	}

	private Notification posted() {
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(NotificationService.messageNotificationID);
	}

	@Test
	public void newMessageIsNotifiedWhileGameInBackground() throws Exception {
		long put = System.currentTimeMillis();
		server.putMessage("10003", put, "新地图已开放");
		onTop("com.android.launcher", "com.android.launcher.Launcher");

		long polled = firstPoll();
		// The saved time falls between the message's time and now.
		assertTrue(polled >= put && polled <= System.currentTimeMillis());
		Notification notification = posted();
		assertEquals("反恐狙神", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("新地图已开放", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());

		// the next poll: nothing newer than the saved time, so no message and the time stays
		assertEquals("", service.get().getServerMessage());
		assertEquals(polled, saved());
	}

	@Test
	public void noNotificationWhileGameOnTop() throws Exception {
		server.putMessage("10003", System.currentTimeMillis(), "限时活动开始");
		// With the game's own activity on top, the poll still saves a time but posts nothing.
		onTop(game.getPackageName(), AppActivity.class.getName());

		assertTrue(firstPoll() > 0);
		assertNull(posted());
	}
}
