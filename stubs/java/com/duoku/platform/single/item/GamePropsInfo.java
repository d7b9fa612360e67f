package com.duoku.platform.single.item;

/**
 * Stand-in for the Baidu single-player SDK's item: pay code, price in yuan, name and the
 * caller's pass-through data.
 */
public class GamePropsInfo {
	private final String propsId;
	private final String price;
	private final String title;
	private final String userData;

	public GamePropsInfo(String propsId, String price, String title, String userData) {
		this.propsId = propsId;
		this.price = price;
		this.title = title;
		this.userData = userData;
	}

	@Override
	public String toString() {
		return propsId + " " + title + " " + price + "元 " + userData;
	}
}
