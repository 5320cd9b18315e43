// Stand-in for the Facebook SDK 3 RequestBatch: nothing is sent; every callback gets an error response
// on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public void add(Request request) {
		requests.add(request);
	}

	public void executeAsync() {
		final Response response = new Response(new FacebookRequestError("Facebook sign-in is not available"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests)
					if (request.callback != null)
						request.callback.onCompleted(response);
			}
		});
	}
}
