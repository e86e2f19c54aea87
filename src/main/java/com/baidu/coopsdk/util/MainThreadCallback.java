/*
 * Wraps a Callback so its result is delivered on the Android main thread, posting through a
 * main-looper Handler when called from another thread. Exceptions thrown by the wrapped callback
 * are logged rather than propagated.
 */
package com.baidu.coopsdk.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MainThreadCallback<T> implements Callback<T> {
	Callback<T> delegate;

	public MainThreadCallback(Callback<T> callback) {
		this.delegate = callback;
	}

	@Override
	public final void onResult(final int code, final String message, final T data) {
		// A null delegate turns every result into a no-op.
		if (this.delegate == null)
			return;

		// 如果不在UI线程里，就派发到UI线程
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Off the main thread the call returns at once, and the delegate runs later from the
			// main looper's queue.
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable() {

				@Override
				public final void run() {
					try {
						MainThreadCallback.this.delegate.onResult(code, message,
								data);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("BaiduGameSdkLog", "dispatch2UI", e);
					}
				}

			});

			return;
		}

		try {
			this.delegate.onResult(code, message, data);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BaiduGameSdkLog", "onCallback", e);
		}

	}
}
