package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the game's notification server and the payment plug-in's trade server: one HTTP
 * server (the JDK's com.sun.net.httpserver) on 127.0.0.1 port 80, reached through stubs/hosts. It
 * answers from what is put into it: notification messages, each with its game and time, and the
 * prepaid cards it accepts. It starts empty.
 */
public class StubServer {
	/** funcodes, as the plug-in's constants file names them */
	static final String INIT_FUN_CODE = "PP01";
	static final String TRADE_FUN_CODE = "PP02";
	/** the 3DES key shared with the plug-in (its PLUGIN_SECRET_KEY) */
	static final String SECRET_KEY = "Pr3pAyC4rdK3y0f24Bytes!!";
	/** card types accepted: code;name;card number rule;password rule;face amounts, divided by | */
	static final String CARD_TYPES = "SZX;神州行充值卡;17#0#1;18#0#1;10,30,50|UNICOM;联通充值卡;15#0#1;19#0#1;20,30,50";
	static final int SLEEP_MIN = 1;

	private static StubServer running = null;
	private final List<String[]> messages = new ArrayList<String[]>();
	private final Map<String, String[]> cards = new HashMap<String, String[]>();

	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			StubServer stub = new StubServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/GetNotificationMessage", stub::notification);
			server.createContext("/trade", stub::trade);
			server.start();
			running = stub;
		}
		return running;
	}

	public synchronized void putMessage(String gameId, long time, String message) {
		messages.add(new String[] { gameId, Long.toString(time), message });
	}

	/** a prepaid card of a type in CARD_TYPES, usable once */
	public synchronized void putCard(String cardCode, String cardNo, String cardSecret, String faceAmt) {
		cards.put(cardNo, new String[] { cardCode, cardSecret, faceAmt });
	}

	private synchronized void notification(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		long lastTime = Long.parseLong(query.get("lastTime"));
		String[] newest = null;
		for (String[] message : messages) {
			long time = Long.parseLong(message[1]);
			if (message[0].equals(query.get("gameId")) && time > lastTime
					&& (newest == null || time > Long.parseLong(newest[1]))) {
				newest = message;
			}
		}
		String msg = newest == null ? "" : newest[2].replace("\\", "\\\\").replace("\"", "\\\"");
		reply(exchange, "{\"result\":\"" + (newest == null ? "1" : "0") + "\",\"msg\":\"" + msg
				+ "\",\"sleepMin\":" + SLEEP_MIN + ",\"currTime\":" + System.currentTimeMillis() + "}");
	}

	private synchronized void trade(HttpExchange exchange) throws IOException {
		Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String funcode = request.get("funcode");
		if (INIT_FUN_CODE.equals(funcode)) {
			if (request.get("appId") == null || request.get("mhtOrderNo") == null || request.get("mhtOrderAmt") == null) {
				reply(exchange, "responseCode=A002&responseMsg=订单参数不全");
			} else {
				reply(exchange, "responseCode=A001&appId=" + request.get("appId") + "&dotCardInfo=" + CARD_TYPES);
			}
		} else if (TRADE_FUN_CODE.equals(funcode)) {
			reply(exchange, pay(request.get("payCardInfo")));
		} else {
			reply(exchange, "responseCode=A009&responseMsg=未知交易码");
		}
	}

	private String pay(String payCardInfo) {
		Map<String, String> card;
		try {
			card = parse(decrypt(payCardInfo));
		} catch (GeneralSecurityException | RuntimeException e) {
			return "transStatus=A002&responseMsg=卡信息无法解密";
		}
		String[] stored = cards.get(card.get("cardNo"));
		if (stored == null || !stored[0].equals(card.get("cardCode")) || !stored[1].equals(card.get("cardSecret"))) {
			return "transStatus=A003&responseMsg=卡号或密码错误";
		}
		if (!stored[2].equals(card.get("faceAmt"))) {
			return "transStatus=A004&responseMsg=卡面额不符";
		}
		cards.remove(card.get("cardNo"));
		return "transStatus=A001&responseTime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** hex, then 3DES, then Base64: the plug-in's ThreeDESEncryptProvider in reverse */
	private static String decrypt(String hex) throws GeneralSecurityException {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
		return new String(Base64.getMimeDecoder().decode(cipher.doFinal(data)), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String message) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : message == null ? new String[0] : message.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				fields.put(keyValue[0], keyValue[1]);
			}
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
