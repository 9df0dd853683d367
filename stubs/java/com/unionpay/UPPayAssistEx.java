/* Stand-in for UnionPay's UPPayAssistEx (payment plugin launcher): no payment is made. startPay
 * answers like the plugin returning to the caller: it posts a call of the activity's
 * onActivityResult(REQUEST_CODE, RESULT_OK, intent with extra "pay_result" = the stored answer).
 * The answer is "cancel" (unpaid) unless a test sets another one. */
package com.unionpay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

	/** request code the answer is delivered with */
	public static final int REQUEST_CODE = 10;
	private static volatile String answer = "cancel";

	/** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
	public static void setAnswerForTest(String payResult) {
		answer = payResult;
	}

	/**
	 * Starts a payment of trade number tn; mode "00" is production, "01" test.
	 * @return 0: the stand-in's plugin is always there
	 */
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		// spId, sysProvider, tn and mode are ignored.
		data.putExtra("pay_result", answer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed()) {
					return;
				}
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new IllegalStateException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot deliver the pay result", e);
				}
			}
		});
		// Always 0; the real launcher returns another value when the UnionPay plugin is missing.
		return 0;
	}

	/** Nothing to install: the stand-in's plugin is always there. */
	public static void installUPPayPlugin(Activity activity) {
	}
}
