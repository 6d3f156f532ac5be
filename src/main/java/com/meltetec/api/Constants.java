package com.meltetec.api;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Values shared by the model classes.
 */
public final class Constants {
	/**
	 * The date format of the API's replies. Their times are GMT.
	 */
	public static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	static {
		TIME_FMT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
}
