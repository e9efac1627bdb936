/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.api;

import java.awt.Window;

public class Util {

	public static boolean isLinux() {
		return System.getProperty("os.name").startsWith("Linux");
	}

	/** The stand-in host shows no installer window, so dialogs have no parent. */
	public static Window getParentWindow() {
		return null;
	}
}
