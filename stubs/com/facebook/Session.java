// A stand-in for the Facebook SDK 3.x session (com.facebook.Session): a plain sign-in with no
// server. There is always an active session. Opening it succeeds at once (OPENED) and a
// publish-permission request is granted at once (OPENED_TOKEN_UPDATED); each change of state is
// told to the session's callbacks on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		public NewPermissionsRequest(Activity activity, List<String> permissions) {}
	}

	private static final String KEY_STATE = "com.facebook.Session.state";
	private static final String KEY_TOKEN = "com.facebook.Session.token";
	private static final String ACCESS_TOKEN = "stand-in-access-token";

	private static Session activeSession;

	private SessionState state;
	private String accessToken;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private Session(SessionState state, String accessToken)
	{
		this.state = state;
		this.accessToken = accessToken;
	}

	/** Never null: a new, unopened session is made when there is none. */
	public static Session getActiveSession()
	{
		// The Facebook SDK returns null when no session is set; this stub makes one instead.
		if (activeSession == null)
			activeSession = new Session(SessionState.CREATED, null);
		return activeSession;
	}

	public static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	/** Opens the active session for reading, with callback added to its callbacks. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = getActiveSession();
		session.addCallback(callback);
		if (!session.isOpened())
		{
			session.accessToken = ACCESS_TOKEN;
			session.setState(SessionState.OPENED);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle)
	{
		bundle.putString(KEY_STATE, session.state.name());
		bundle.putString(KEY_TOKEN, session.accessToken);
	}

	/** The session saved in bundle by saveSession, or null if it holds none. */
	public static Session restoreSession(Context context, Bundle bundle)
	{
		if (!bundle.containsKey(KEY_STATE))
			return null;
		return new Session(SessionState.valueOf(bundle.getString(KEY_STATE)), bundle.getString(KEY_TOKEN));
	}

	/** Sign-in here needs no login activity, so there is no result to take. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void addCallback(StatusCallback callback)
	{
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/** A stand-in session is never closed. */
	public boolean isClosed()
	{
		return false;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	private void setState(final SessionState newState)
	{
		state = newState;
		final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : toCall)
					callback.call(Session.this, newState, null);
			}
		});
	}
}
