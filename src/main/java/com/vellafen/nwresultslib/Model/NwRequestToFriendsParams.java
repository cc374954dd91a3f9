/*
 * Holds the parameters of a friend request. Each of the three setters fixes the request type and
 * copies in only the fields that kind of request uses, and callers then read them back through the
 * getters. No setter clears the fields it does not touch.
 */
package com.vellafen.nwresultslib.Model;

import java.util.Dictionary;

public class NwRequestToFriendsParams {

	private String mDeepLinkId;
	private String mMessage;
	private String [] mSendRequestTo;
	private String mTitle;
	private String mTypeOfRequest;
	private String mUrlToShare;

	/*
	 * Facebook - invite and gift
	 */
	private Dictionary<String, String> mRequestContent;

	public String getDeepLinkId() {
		return mDeepLinkId;
	}

	public String getMessage() {
		return mMessage;
	}

	public Dictionary<String, String> getRequestContent() {
		return mRequestContent;
	}

	public String [] getSendRequestTo() {
		return mSendRequestTo;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTypeOfRequest() {
		return mTypeOfRequest;
	}

	public String getUrlToShare() {
		return mUrlToShare;
	}
	
	/**
	 * Sets the type to "gift". The URL and deep link fields are left alone, so they keep any value
	 * from an earlier Google invite call on the same object.
	 */
	public void setInstanceForFacebookGiftRequest(String message, Dictionary<String, String> requestContent, String [] sendRequestTo)
	{
		this.mTypeOfRequest = "gift";
		this.mMessage = message;
		this.mSendRequestTo = sendRequestTo;
		this.mRequestContent = requestContent;
	}
	
	public void setInstanceForFacebookInvite(String message, Dictionary<String, String> requestContent, String [] sendRequestTo)
	{
		this.mTypeOfRequest = "invite";
		this.mMessage = message;
		this.mSendRequestTo = sendRequestTo;
		this.mRequestContent = requestContent;
	}
	
	/**
	 * Sets the same "invite" type as the Facebook invite setter, so the type string alone does not
	 * tell the two apart. mRequestContent keeps whatever an earlier call stored.
	 */
	public void setInstanceForGoogleInvite(String urlToShare, String deepLinkId, String message, String [] sendRequestTo)
	{
		this.mTypeOfRequest = "invite";
		this.mUrlToShare = urlToShare;
		this.mDeepLinkId = deepLinkId;
		this.mMessage = message;
		this.mSendRequestTo = sendRequestTo;
	}
}
