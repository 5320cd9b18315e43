// Stand-in for the Facebook SDK 3 Response: only carries the error of a request that was not sent.
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
