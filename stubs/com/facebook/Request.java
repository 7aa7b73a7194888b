// A stand-in for the Facebook SDK 3.x graph request (com.facebook.Request). No server is asked: a
// feed post ("me/feed", POST) on an open session is accepted and answered with a graph object
// holding the new post's "id"; a request on a session that is not open gets an error; any other
// request (the me-request among them) gets an empty answer, so a me-request returns no user.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private static int lastPostId = 0;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				// The user is always null here, unlike the Facebook SDK, which passes the user
				// read from the answer.
				callback.onCompleted(null, response);
			}
		});
	}

	public RequestAsyncTask executeAsync()
	{
		return new RequestAsyncTask(this).execute();
	}

	/** Answers the request and hands the answer to the callback. */
	void run()
	{
		Response response;
		if (!session.isOpened())
			response = new Response(null, new FacebookRequestError("The session is not open."));
		else if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST)
			response = new Response(newPostId(), null);
		else
			response = new Response(null, null);
		callback.onCompleted(response);
	}

	private static GraphObject newPostId()
	{
		final JSONObject json = new JSONObject();
		try {
			json.put("id", "me_" + (++lastPostId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
