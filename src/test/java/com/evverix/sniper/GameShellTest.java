/*
 * Robolectric tests of the game shell. launch starts whatever activity the manifest names for the
 * launcher, with StubServer running. The tests check SDK init and the start of the notification
 * service, purchases through PurchaseHelper, the loading dialog and statistics on pause and
 * resume. DKPlatform is a process-wide singleton whose paid flag decides the purchase answer, so
 * the @After resets it. NotificationServiceTest also uses launch and logs.
 */
package com.evverix.sniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.duoku.platform.single.DKPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	/**
	 * Starts the activity that the manifest names as MAIN/LAUNCHER, as the launcher does, with the
	 * servers it talks to running.
	 */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The activity is taken from the manifest's launcher entry, not named here, so the test
		// follows whatever the manifest declares.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<Activity> activity = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		// setup runs create, start, resume and visible, so onCreate side effects such as the SDK
		// init and the service start have happened on return.
		return Robolectric.buildActivity(activity, launcher).setup();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@After
	public void unpaid() {
		// The flag lives on the singleton and would otherwise carry into the next test.
		DKPlatform.getInstance().setPaid(false);
	}

	@Test
	public void launcherStartsGameThroughSdkInitAndNotificationService() throws Exception {
		Activity game = launch().get();

		assertTrue(game instanceof AppActivity);
		assertTrue(logs("AppActivity").contains("bggameInit success"));
		Intent started = shadowOf(game).getNextStartedService();
		assertEquals("notificationService", started.getAction());
		// The service is matched by action alone, so this checks the manifest maps
		// notificationService to NotificationService.
		ResolveInfo service = game.getPackageManager().resolveService(started, 0);
		assertEquals(NotificationService.class.getName(), service.serviceInfo.name);
	}

	@Test
	public void purchaseUnpaidFailsAndTellsTheGame() throws Exception {
		launch();
		PurchaseHelper.order(1);

		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// The text is GamePropsInfo.toString: pay code, name, price with 元, then empty user data,
		// hence the trailing space.
		assertTrue(logs("DKPlatform").contains("pay center 100002 狙击枪 6元 "));
		// The cocos2dcpp tag carries what reaches the game's native side: 0 for a failed purchase.
		assertEquals(List.of("billingCallBack 0"), logs("cocos2dcpp"));
	}

	@Test
	public void purchasePaidSucceedsAndTellsTheGame() throws Exception {
		launch();
		DKPlatform.getInstance().setPaid(true);
		PurchaseHelper.order(0);

		assertEquals("道具购买成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("billingCallBack 1"), logs("cocos2dcpp"));
	}

	@Test
	public void loadingDialogShowsOnceAndDismisses() throws Exception {
		AppActivity game = (AppActivity) launch().get();
		game.showProgressDialog();
		Dialog shown = ShadowDialog.getLatestDialog();
		game.showProgressDialog();

		// The second call must not create another dialog.
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(shown.isShowing());
		assertEquals("加载中...", shadowOf((ProgressDialog) shown).getMessage());
		game.dismissProgressDialog();
		assertFalse(shown.isShowing());
	}

	@Test
	public void pauseAndResumeReachStatistics() throws Exception {
		ActivityController<Activity> game = launch();
		// Clearing drops the launch logs, so only the pause and resume calls remain.
		ShadowLog.clear();
		game.pause().resume();

		assertEquals(List.of("pauseBaiduMobileStatistic", "resumeBaiduMobileStatistic"), logs("DKPlatform"));
	}
}
