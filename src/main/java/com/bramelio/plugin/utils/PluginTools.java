/*
 * Static helpers for the plug-in. They load text constants from an assets properties file, read
 * screen metrics and convert dp to px. They also build bordered drawables, load images from assets
 * or from a packed image file at an offset given by PluginConfig.bin_file_pos, and convert fen to
 * yuan. Only the constants are cached, in a static field shared by all callers. getConstant reads
 * assets through PluginConfig.getApplicationContext, so PluginConfig must hold a context before
 * the first call.
 */
package com.bramelio.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.bramelio.plugin.conf.PluginConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 插件工具：常量、屏幕尺寸、图片和金额
 */
public class PluginTools {
	// 插件常量，assets中的key=value文件
	private static final String CONSTANTS_FILE = "plugin_constants.properties";
	// 图标打包文件，各图片的位置见PluginConfig.bin_file_pos
	private static final String IMAGES_FILE = "plugin_images.bin";
	/**
	 * The cache stays null until a load succeeds, so a failed load is tried again on the next
	 * call.
	 */
	private static Properties constants = null;

	/**
	 * 读取插件常量，没有该常量时返回null
	 */
	public static String getConstant(String name) {
		if (constants == null) {
			Properties loaded = new Properties();
			try {
				InputStream in = PluginConfig.getApplicationContext().getAssets().open(CONSTANTS_FILE);
				loaded.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// The cache is set only after the whole file has loaded, so a read that fails part way
			// never leaves a partial set. Later calls then reload.
			constants = loaded;
		}
		return constants.getProperty(name);
	}

	/**
	 * 屏幕宽高(px)，0为宽，1为高
	 */
	public static int[] getScreenHW(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel for positive dp: 7 dp at density 1.5 gives 10.5 +
		// 0.5 = 11. The density is the system's, not a given context's.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 圆角边框
	 */
	public static GradientDrawable drawBorder(int strokeWidth, int color, float radius) {
		GradientDrawable border = new GradientDrawable();
		border.setStroke(strokeWidth, color);
		border.setCornerRadius(radius);
		return border;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * 读取assets中的九宫图，不是编译过的九宫图时按普通图片返回
	 */
	public static Drawable getNinePatchDrawableFromAssets(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// getNinePatchChunk is non-null only for a nine-patch compiled by the build tools. A
			// raw .9.png copied into assets has no chunk and comes back as a plain BitmapDrawable
			// with its border pixels visible.
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从图标打包文件中读取图片，并缩放为 w x h dp
	 */
	public static Bitmap scaleDrawable(Context context, String name, int w, int h) {
		try {
			InputStream in = context.getAssets().open(IMAGES_FILE);
			long skip = PluginConfig.bin_file_pos.get(name);
			// InputStream.skip may skip fewer bytes than asked, so the loop repeats until the
			// image's offset in the packed file is reached.
			while (skip > 0) {
				skip -= in.skip(skip);
			}
			// The decoder reads from the offset and takes the image's length from its own header,
			// so no end offset is needed.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// w and h are in dp and become pixels through dip2px; true turns on filtering when
			// scaling.
			return Bitmap.createScaledBitmap(bitmap, dip2px(w), dip2px(h), true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 分转元
	 */
	public static double moneySwitch(String fen) {
		// Amounts are whole fen: "3000" gives 30.0. Text that is not an int throws
		// NumberFormatException.
		return Integer.parseInt(fen) / 100.0;
	}
}
