package com.pridavik.mycakeshop2.shop.android.util;

/**
 * Represents the result of an in-app billing operation. A result is composed of a response code (an
 * integer) and possibly a message (String). You can get those by calling {@link #getResponse} and
 * {@link #getMessage()}, respectively. You can also inquire whether a result is a success or a
 * failure by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	/** The response code received from the Google Play */
	int mResponse;

	/** The added message describing the response code */
	String mMessage;

	/**
	 * Initialization of instance
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			// String to the format IAB Helper: <response name>
			mMessage = IabHelper.getResponseDesc(response);
		}
		else {
			// String to the format IAB Helper: <response name>:<detailed message>
			String responseDesc = IabHelper.getResponseDesc(response);
			mMessage = responseDesc.substring(responseDesc.indexOf(":") + 1, responseDesc.length());
		} 
	}
	
	/**
	 * Returns the response code
	 */
	public int getResponse() {
		return mResponse;
	}

	/**
	 * Returns message describing the status
	 */
	public String getMessage() {
		return mMessage;
	}
	
	/**
	 * Returns true if the operation was successful, false otherwise
	 */
	public boolean isSuccess() {
		return mResponse == 0;
	}
	
	/**
	 * Returns true if the operation was failure, false otherwise
	 */
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
