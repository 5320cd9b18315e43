// Stand-in for the Facebook SDK 3 Session: sign-in is not rebuilt here; a session never opens,
// and opening one (or asking for permissions) reports an error to the status callback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Session {
	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/**
	 * This stub always returns an empty list, unlike the SDK, which returns the session's granted
	 * permissions.
	 */
	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	/**
	 * The SDK starts a login flow here, but this stub always fails instead and reports an error to
	 * the request's callback.
	 */
	public void openForPublish(OpenRequest openRequest) {
		callback = openRequest.callback;
		fail();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		fail();
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	// The callback may show a dialog, so it runs on the main thread.
	private void fail() {
		state = SessionState.CLOSED_LOGIN_FAILED;
		final StatusCallback cb = callback;
		if (cb == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.call(Session.this, state, new Exception("Facebook sign-in is not available"));
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return this;
		}
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
		}
	}
}
