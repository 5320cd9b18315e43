// Stand-in for the Facebook SDK 3 Request: graph calls are not rebuilt; RequestBatch answers each with an error.
package com.facebook;

import android.os.Bundle;

public class Request {
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public void setBatchEntryName(String batchEntryName) {
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
