package com.ixrabex.downloader;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInSites;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in sites once and lets background work (AsyncTasks, Volley) reach the main looper. */
public final class TestSupport {
	private static StandInSites sites;

	public static synchronized void startSites() throws Exception {
		if (sites == null) sites = StandInSites.start();
	}

	/** Runs the main looper, advancing its clock, for about the given time. */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Settles until the condition holds, for at most 15 s; returns whether it held. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 750; i++) {
			if (condition.call()) return true;
			settle(20);
		}
		return condition.call();
	}
}
