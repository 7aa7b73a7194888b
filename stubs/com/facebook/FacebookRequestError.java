// A stand-in for the Facebook SDK 3.x request error (com.facebook.FacebookRequestError).
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
