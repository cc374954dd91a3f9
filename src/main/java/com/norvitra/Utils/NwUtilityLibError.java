package com.norvitra.Utils;

/**
 * Describes why a NwUtilityLib request failed; handed to the delegate callbacks, null on success.
 */
public class NwUtilityLibError {
	private String mMessage;
	private NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE mType;

	public NwUtilityLibError(String message, NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE type) {
		mMessage = message;
		mType = type;
	}

	public String getErrorMessage() {
		return mMessage;
	}

	public NwUtilityLibConstants.NW_UTILITY_ERROR_TYPE getErrorType() {
		return mType;
	}

	@Override
	public String toString() {
		return mType + ": " + mMessage;
	}
}
