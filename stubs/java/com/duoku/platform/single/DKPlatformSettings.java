package com.duoku.platform.single;

/**
 * Stand-in for the Baidu single-player SDK's settings: only the mode the game asks for.
 */
public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}
}
