package com.zenbeza.dateonedirection.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Keeps the Facebook session for an activity: sets it up, and signs in when a share needs it.
 */
public class FacebookHandler {

	private final Activity _activity;
	private final Context _context;

	/**
	 * Added to the active session while the activity is started. The share callbacks passed to
	 * signInWithCallback do the work, so this one only follows the session.
	 */
	public Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	};

	/**
	 * Private, so every handler comes from getFacebookHandler.
	 */
	private FacebookHandler(Activity activity, Context context) {
		_activity = activity;
		_context = context;
	}

	public static FacebookHandler getFacebookHandler(Activity activity, Context context) {
		return new FacebookHandler(activity, context);
	}

	/**
	 * Leaves Session.getActiveSession() set. A session saved in savedInstanceState is restored
	 * when the active one is not open, as after the app was restarted.
	 */
	public void initFacebook(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		// Restores only when there is saved state and the active session is not already open.
		if (savedInstanceState != null && !session.isOpened()) {
			Session restored = Session.restoreSession(_context, savedInstanceState);
			// When nothing can be restored, the active session is left as it was.
			if (restored != null)
				Session.setActiveSession(restored);
		}
	}

	/**
	 * Opens the active session for reading; callback hears of each change of its state.
	 */
	public void signInWithCallback(Session.StatusCallback callback) {
		// true lets the login screen show when the session cannot be opened without it.
		Session.openActiveSession(_activity, true, callback);
	}
}
