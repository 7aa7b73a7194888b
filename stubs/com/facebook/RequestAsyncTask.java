// A stand-in for the Facebook SDK 3.x RequestAsyncTask (com.facebook.RequestAsyncTask): runs its
// Request after the caller returns and hands the answer to the request's callback on the main
// thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask
{
	private final Request request;

	public RequestAsyncTask(Request request)
	{
		this.request = request;
	}

	public RequestAsyncTask execute()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				request.run();
			}
		});
		return this;
	}
}
