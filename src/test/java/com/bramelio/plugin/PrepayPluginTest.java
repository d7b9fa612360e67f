/*
 * Robolectric tests that drive the prepaid-card payment plug-in end to end against StubServer. A
 * plain caller activity calls PrepayPlugin.pay, and the test idles the main looper until the
 * plug-in's background work starts PrePayActivity. It then builds that page from the sent intent,
 * picks a card type and amount in pop-ups, types the card and presses pay. Finally it builds the
 * NotifyActivity result page from the next intent. The helpers find views by text or hint and
 * collect all texts, list rows included. The static cards counter is shared by all tests, and
 * PluginConfig is pointed at a fresh caller before each one.
 */
package com.bramelio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.EnvScanner;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.api.PrepayPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrepayPluginTest {

	/**
	 * mhtOrderAmt is in fen: 3000 is what the page shows as 30.00元.
	 */
	private static final String ORDER = "appId=APP0001&mhtOrderNo=ORD20261215&mhtOrderAmt=3000";
	/**
	 * It counts up over the whole run, so every newCard gets a card number not registered before.
	 */
	private static int cards = 0;
	private StubServer server;
	private Activity caller;

	@Before
	public void init() throws Exception {
		server = StubServer.start();
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		// This comes after the caller exists because PluginConfig takes its context from it, and
		// the plug-in's asset reads depend on that context.
		PluginConfig.init(caller);
	}

	private static HashMap<String, String> payInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("mhtOrderName", "金币礼包");
		info.put("mhtName", "测试商户");
		info.put("mhtOrderNo", "ORD20261215");
		info.put("mhtOrderAmt", "3000");
		info.put("nowPayOrderNo", "NP0001");
		info.put("orderSysReserveSign", "SIGN");
		return info;
	}

	/** runs the main looper until the background work has answered */
	private static <T> T until(Supplier<T> answer) throws InterruptedException {
		// Each round runs the tasks posted to the main thread, where background results are
		// delivered, then checks. That gives 750 rounds with 20 ms sleeps, about 15 s at least,
		// before failing.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = answer.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		fail("no answer");
		// fail always throws; the return is only for the compiler.
		return null;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// every row of a list, also those scrolled out of sight
		for (int i = 0; view instanceof ListView && i < ((ListView) view).getAdapter().getCount(); i++) {
			texts.addAll(texts(((ListView) view).getAdapter().getView(i, null, (ListView) view)));
		}
		for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static TextView find(View view, String text) {
		// This matches the text or the hint and returns the first match depth-first, or null. A
		// view with no hint gives "null" from String.valueOf.
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** pay() as a caller runs it, then the page the plug-in opens with what it sent */
	private PrePayActivity openPrePay() throws Exception {
		PrepayPlugin.pay(caller, ORDER, payInfo(), "16");
		// The loading dialog is shown by pay() itself, before any server answer.
		assertEquals("点卡支付加载中", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		Intent sent = until(() -> shadowOf(caller).getNextStartedActivityForResult()).intent;
		assertEquals(PrePayActivity.class.getName(), sent.getComponent().getClassName());
		// Robolectric does not launch the started activity, so the test builds the page from the
		// intent the plug-in sent.
		return Robolectric.buildActivity(PrePayActivity.class, sent).setup().get();
	}

	/** presses a selector button and picks a choice in its pop-up; gives the pop-up's texts */
	private static List<String> pick(PrePayActivity page, String button, String choice) {
		find(root(page), button).performClick();
		// The pop-up is the latest PopupWindow the application shadow recorded. Its texts are read
		// before the click, which may close it.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> choices = texts(popup);
		find(popup, choice).performClick();
		return choices;
	}

	/** types the card, presses 确认支付 and opens the result page the plug-in sent */
	private static ShadowActivity.IntentForResult payWith(PrePayActivity page, String cardNo, String secret)
			throws Exception {
		((EditText) find(root(page), "请输入卡号")).setText(cardNo);
		((EditText) find(root(page), "请输入卡密")).setText(secret);
		find(root(page), "确认支付").performClick();
		// Payment runs in the background, so this waits until the plug-in starts the result page.
		return until(() -> shadowOf(page).getNextStartedActivityForResult());
	}

	private static String payResult(Activity activity) {
		assertTrue(activity.isFinishing());
		// Success, fail and cancel all come back with result code 1; the outcome is only in the
		// pay_result extra.
		assertEquals(1, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("pay_result");
	}

	private String newCard(String faceAmt) {
		// Ten fixed digits plus the counter padded to seven: the first card is 12345678900000001.
		String cardNo = String.format("1234567890%07d", ++cards);
		// Every card gets the same secret. A test that types a different secret gets the
		// wrong-password answer.
		server.putCard("SZX", cardNo, "900000000000000001", faceAmt);
		return cardNo;
	}

	@Test
	public void cardPaymentSucceedsAndTheCallerGetsSuccess() throws Exception {
		String cardNo = newCard("30");
		PrePayActivity page = openPrePay();
		List<String> order = texts(root(page));
		assertTrue(order.containsAll(List.of("测试商户", "ORD20261215", "金币礼包", "30.00元")));

		assertEquals(List.of("神州行充值卡", "联通充值卡"), pick(page, "选择卡类型", "神州行充值卡"));
		// The fourth expected text is empty, so the amount pop-up holds a row with no text.
		assertEquals(List.of("10", "30", "50", ""), pick(page, "选择卡金额", "30"));
		assertTrue(texts(root(page)).contains("30元"));
		ShadowActivity.IntentForResult sent = payWith(page, cardNo, "900000000000000001");

		NotifyActivity result = Robolectric.buildActivity(NotifyActivity.class, sent.intent).setup().get();
		assertTrue(texts(root(result)).containsAll(List.of("支付成功", "测试商户", "￥30.00", "点卡支付")));
		assertFalse(texts(root(result)).contains("失败原因"));
		find(root(result), "知道了").performClick();
		assertEquals("success", payResult(result));
		// The result page's result is handed back to PrePayActivity as if that page had returned,
		// to check the page passes success on to its own caller.
		shadowOf(page).receiveResult(sent.intent, 1, shadowOf(result).getResultIntent());
		assertEquals("success", payResult(page));
	}

	@Test
	public void wrongPasswordShowsFailureWithItsReason() throws Exception {
		String cardNo = newCard("30");
		PrePayActivity page = openPrePay();
		pick(page, "选择卡类型", "神州行充值卡");
		pick(page, "选择卡金额", "30");
		ShadowActivity.IntentForResult sent = payWith(page, cardNo, "900000000000000002");

		NotifyActivity result = Robolectric.buildActivity(NotifyActivity.class, sent.intent).setup().get();
		assertTrue(texts(root(result)).containsAll(List.of("支付失败", "失败原因", "卡号或密码错误")));
		// Leaving the failure page with the back key reports "fail", not cancel.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("fail", payResult(result));
	}

	@Test
	public void emptyCardNumberIsRefusedAndBackCancels() throws Exception {
		PrePayActivity page = openPrePay();
		// No card type, number or secret has been given. The empty fields are refused before any
		// request, so no result page starts.
		find(root(page), "确认支付").performClick();

		assertEquals("卡号或密码为空，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("cancel", payResult(page));
	}

	@Test
	public void payStopsWithAToastWhenItCannotStart() throws Exception {
		// An empty order string is refused at once, so the toast is there without waiting.
		PrepayPlugin.pay(caller, "", payInfo(), "16");
		assertEquals("传入参数不能为空", ShadowToast.getTextOfLatestToast());
		// The reset clears the last toast, so until waits for the next one instead of finding the
		// old text.
		ShadowToast.reset();

		// An order with missing fields is reported only after background work, hence until.
		PrepayPlugin.pay(caller, "appId=APP0001", payInfo(), "16");
		assertEquals("订单参数不全", until(ShadowToast::getTextOfLatestToast));
		ShadowToast.reset();

		// With the server URL pointed where nothing answers, the trade request cannot connect. pay
		// shows the network toast and starts no page.
		PluginConfig.DEV_PLAT_TRADE_SERVER_URL = "http://localhost:9/trade";
		PrepayPlugin.pay(caller, ORDER, payInfo(), "16");
		assertEquals("网络环境不通畅,请稍后重试", until(ShadowToast::getTextOfLatestToast));
		assertNull(shadowOf(caller).getNextStartedActivityForResult());
	}

	@Test
	public void envScannerAnswersFromTheDevice() throws Exception {
		// Robolectric starts with an active network, so the first check is true; clearing it makes
		// the check false.
		assertTrue(EnvScanner.checkNetStatus(caller));
		shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(EnvScanner.checkNetStatus(caller));

		assertTrue(EnvScanner.checkPermissionOfApp(caller));
		// Called off the main thread, checkThreadType answers false.
		assertFalse(Executors.newSingleThreadExecutor().submit(EnvScanner::checkThreadType).get());

		shadowOf((TelephonyManager) caller.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		assertEquals("13800138000", EnvScanner.getNativePhoneNumber(caller));
	}
}
