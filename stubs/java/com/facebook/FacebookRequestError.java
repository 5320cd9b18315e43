// Stand-in for the Facebook SDK 3 FacebookRequestError: the message of a request that was not sent.
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
