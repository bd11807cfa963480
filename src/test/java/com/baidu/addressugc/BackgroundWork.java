package com.baidu.addressugc;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The one place tests wait. {@link #waitFor} and {@link #waitUntil} wait for what a screen brings about;
 * as a rule ({@code @Rule public final BackgroundWork background = new BackgroundWork();}) it makes each
 * test end only once the work its screens started on the AsyncTask pools (EasyAsyncTask's) has finished
 * and the main looper has run what that work posted, so none of it reaches DI or {@code App.getInstance()}
 * while the next test's application is being made.
 */
public final class BackgroundWork implements TestRule {

	private static final long TIMEOUT_MS = 15000;

	public interface Probe<T> {
		T get() throws Exception;
	}

	/** Waits, idling the main looper, until the probe gives a value other than null or false. */
	public static <T> T waitFor(Probe<T> probe) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = probe.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitFor(condition::call);
	}

	/** Waits until the AsyncTask pool has stayed idle, with the main looper idle, twice in a row. */
	public static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		for (int quiet = 0; quiet < 2; ) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("background work still running at the end of the test");
			}
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(20);
		}
	}

	@Override
	public Statement apply(final Statement base, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					base.evaluate();
				} finally {
					settle();
				}
			}
		};
	}
}
