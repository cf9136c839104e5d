package com.pridavik.mycakeshop2.shop.android.util;

/**
 * Thrown by the blocking calls of {@link IabHelper} when the billing service answers with an
 * error; {@link #getResult()} tells which.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IabResult mResult;

	public IabException(int response, String message, Exception cause) {
		super(message, cause);
		mResult = new IabResult(response, message);
	}

	/**
	 * Returns the result that caused the exception
	 */
	public IabResult getResult() {
		return mResult;
	}
}
