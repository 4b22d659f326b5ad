/*
 * Stand-in for Baidu's map SDK initialiser (the real SDK can't be had here):
 * this stand-in has no native engine or key check to set up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
