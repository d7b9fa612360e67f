/*
 * Talks to the trade server with key=value&key=value bodies over HTTP POST and turns each reply
 * into a map. initPrePayPlugin and tradePrePayPlugin only build the request string; both go
 * through post, which sends it to PluginConfig.DEV_PLAT_TRADE_SERVER_URL and hands the reply text
 * to parse. That URL is read again on every call, so a change takes effect on the next request.
 * The card fields of a trade travel as a single encrypted value. parsePrePayCardMessages turns the
 * dotCardInfo string from an init reply into one map per card.
 */
package com.bramelio.plugin.core;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.core.ThreeDESEncryptProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 与交易服务器通讯，请求和应答报文均为 key=value&key=value
 */
public class DevPlatTradeClient {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 初始化点卡支付插件，应答中有responseCode、appId和dotCardInfo
	 */
	public static HashMap<String, String> initPrePayPlugin(String requestParams, String payChannelType) {
		// Pieces are joined as given and nothing is escaped, so requestParams must already be in
		// key=value&key=value form. A value that holds & or = would be split apart when the server
		// reads it.
		return post("funcode=" + PluginConfig.PREPAY_INIT_PLUGIN_FUN_CODE + "&" + requestParams
				+ "&payChannelType=" + payChannelType);
	}

	/**
	 * 点卡支付交易，卡信息经3DES加密后放在PAY_CARD_INFO中；应答中有transStatus
	 */
	public static HashMap<String, String> tradePrePayPlugin(String prePayMessage, String cardCode,
			String cardNo, String cardSecret, String faceAmt, String appId, String nowPayOrderNo) {
		String cardInfo = "cardCode=" + cardCode + "&cardNo=" + cardNo + "&cardSecret=" + cardSecret
				+ "&faceAmt=" + faceAmt + "&appId=" + appId + "&nowPayOrderNo=" + nowPayOrderNo;
		// The whole cardInfo string becomes the single value of the PAY_CARD_INFO key. The server
		// sees none of the card fields in the clear.
		return post(prePayMessage + "&" + PluginConfig.PAY_CARD_INFO + "="
				+ ThreeDESEncryptProvider.encrypt(cardInfo));
	}

	/**
	 * 解析点卡信息：各卡以PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION分隔，
	 * 卡内以;分隔，依次为卡类型代码、卡名称、卡号规则、卡密规则、面额
	 */
	public static ArrayList<HashMap<String, String>> parsePrePayCardMessages(String dotCardInfo) {
		String[] keys = { PluginConfig.PREPAY_INIT_PLUGIN_CARD_CODE, PluginConfig.PREPAY_INIT_PLUGIN_CARD_NAME,
				PluginConfig.PREPAY_INIT_PLUGIN_CARD_NO_RULE, PluginConfig.PREPAY_INIT_PLUGIN_CARD_PWD_RULE,
				PluginConfig.PREPAY_INIT_PLUGIN_CARD_FACE_AMT };
		ArrayList<HashMap<String, String>> cards = new ArrayList<HashMap<String, String>>();
		// String.split takes a regex, so Pattern.quote makes the divider match literally even if
		// it holds characters such as | or .
		for (String card : dotCardInfo.split(Pattern.quote(PluginConfig.PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION))) {
			String[] fields = card.split(";");
			HashMap<String, String> cardMap = new HashMap<String, String>();
			for (int i = 0; i < keys.length; i++) {
				// Each card needs at least five ;-separated fields, and extra fields are ignored.
				// split drops trailing empty strings, so "a;b;c;d;" gives only four fields and
				// throws ArrayIndexOutOfBoundsException. An empty dotCardInfo also throws here,
				// because it yields one card with one empty field.
				cardMap.put(keys[i], fields[i]);
			}
			cards.add(cardMap);
		}
		return cards;
	}

	/**
	 * 连不上服务器时返回null，读取超时时返回netDelay=TRUE
	 */
	private static HashMap<String, String> post(String message) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(PluginConfig.DEV_PLAT_TRADE_SERVER_URL).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.connect();
			// A connect timeout from connect() above falls to the outer catch and returns null.
			// Only a read timeout reaches the inner catch and returns netDelay. The inner catch
			// must come first, because SocketTimeoutException is an IOException. The finally
			// disconnects on success and on a read timeout.
			try {
				OutputStream out = conn.getOutputStream();
				out.write(message.getBytes("UTF-8"));
				out.close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder answer = new StringBuilder();
				// Lines are joined with no separator, so a reply split over several lines parses
				// as one.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					answer.append(line);
				}
				reader.close();
				return parse(answer.toString());
			} catch (SocketTimeoutException e) {
				HashMap<String, String> delay = new HashMap<String, String>();
				delay.put("netDelay", "TRUE");
				return delay;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Limit 2 keeps any later = in the value, so "a=b=c&x" gives {a=b=c}. The pair "x" has no =
	 * and is dropped. A repeated key keeps its last value, and an empty reply gives an empty map.
	 */
	private static HashMap<String, String> parse(String message) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (String pair : message.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				result.put(keyValue[0], keyValue[1]);
			}
		}
		return result;
	}
}
