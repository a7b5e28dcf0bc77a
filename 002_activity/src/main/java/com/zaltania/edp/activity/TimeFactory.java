/*
 * Swappable singleton clock: ActivityManager takes its time from now(), so setInstance with a
 * subclass changes recorded times.
 */
package com.zaltania.edp.activity;

import java.util.Date;

public class TimeFactory {
	private static TimeFactory instance;

	public static TimeFactory getInstance() {
		if (instance == null)
			instance = new TimeFactory();
		return instance;
	}

	public static void setInstance(TimeFactory timeFactory) {
		instance = timeFactory;

	}

	public Date now() {
		return new Date();
	}

}
