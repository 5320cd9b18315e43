// Stand-in for the Facebook SDK 3 SessionState: a session is only ever created or failed, never opened.
package com.facebook;

public enum SessionState {
	CREATED, CLOSED_LOGIN_FAILED;

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED;
	}
}
