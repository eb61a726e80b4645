/*
 * Holds the shared-preferences file name and the Sound and Click keys.
 */
package com.nortevex.shout.fire.screen.prank;

public class Constant {

	public static String SHARE_PREFERENCE = "sharePreference";

	public static String Sound = "sound";
	public static String Click = "click";

}
