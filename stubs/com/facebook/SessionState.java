// A stand-in for the Facebook SDK 3.x session state (com.facebook.SessionState): the states the
// stand-in Session moves through.
package com.facebook;

public enum SessionState
{
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED
}
