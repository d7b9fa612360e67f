/*
 * Declares the callbacks the host side implements for frame updates, purchases, ads and text-edit
 * boxes.
 */
package com.android.phantom;

public interface PhantomCallback {
	public void onFrameMove();
	public void showBuy(String product);
	public void restoreBuy(String product);
	public void showAd(int x1, int y1);
	public void hideAd();
	public void openEdit(String text, int x1, int y1, int x2, int y2);
	public void closeEdit();
}
