/*
 * Bridges callbacks from the social library to native code: each NwSocialLibDelegate method passes
 * its arguments to a matching native method and changes only the shape native code receives.
 * ArrayList arguments become typed arrays, with null passed on as null, and the login status enum
 * is reduced to its integer value. A single lazily created instance is reached through
 * sharedInstance, and the private constructor prevents any other.
 */
package com.norvitra.nwsocial;

import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwNotificationData;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.vellafen.nwsociallib.NwSocialLibDelegate;

import java.util.ArrayList;

public class NwSocialLibDelegateNative implements NwSocialLibDelegate {

	/**
	 * Holds the only instance; it stays null until sharedInstance is first called.
	 */
	private static NwSocialLibDelegateNative mSharedInstance;

	private NwSocialLibDelegateNative() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NwSocialLibDelegateNative sharedInstance() {
		if (mSharedInstance == null) {
			mSharedInstance = new NwSocialLibDelegateNative();
		}
		return mSharedInstance;
	}

	@Override
	public void nwSocialLogInFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			boolean isSuccess, NwLoginLibDelegate.NW_LOGIN_STATUS loginStatus) {
		System.out.println("native nwSocialLogInFinishedCallback");
		// Native code receives the status as the int from getValue, not as the enum object.
		onLoggedInFinishedCallback(managerType, isSuccess,
				loginStatus.getValue());
	}

	@Override
	public void requestSentCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			String platformId, boolean isSuccess) {
		onRequestSentCallback(managerType, platformId, isSuccess);
	}

	@Override
	public void fetchCurrentPlayerFriendsListCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			ArrayList<NwSocialUserData> friendDatas) {
		// A null list reaches native code as a null array, which is distinct from the zero-length
		// array an empty list produces.
		if (friendDatas != null) {

			// The array is sized to the list, so toArray fills it in place; for example, three
			// friends give a three-element array in list order.
			NwSocialUserData[] userData = new NwSocialUserData[friendDatas
					.size()];
			friendDatas.toArray(userData);
			onGetCurrentPlayerFriendsListFinishedCallback(managerType, userData);
		} else {
			onGetCurrentPlayerFriendsListFinishedCallback(managerType, null);
		}
	}

	@Override
	public void fetchCurrentPlayerDetailsFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			NwSocialUserData userData) {
		onGetCurrentPlayerDetailsFinishedCallback(managerType, userData);

	}

	@Override
	public boolean loadAvatarFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			int avatarIndexInList, byte[] avatarData) {
		// The boolean returned by native code goes back unchanged to whoever called this delegate
		// method.
		return onLoadAvatarsFinishedCallback(managerType, avatarIndexInList,
				avatarData);
	}

	@Override
	public void notificationsReceivedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			ArrayList<NwNotificationData> notifications,
			boolean isNotSyncedNotifications, boolean isBackground) {
		// Uses the same list-to-array conversion as the friends callback; both flags are forwarded
		// unchanged on either branch.
		if (notifications != null) {
			NwNotificationData[] notificationData = new NwNotificationData[notifications
					.size()];
			notifications.toArray(notificationData);

			onNotificationReceived(managerType, notificationData,
					isNotSyncedNotifications, isBackground);
		} else {
			onNotificationReceived(managerType, null,
					isNotSyncedNotifications, isBackground);
		}
	}

	/**
	 * These are implemented in native code through JNI; calling any of them before the library
	 * that provides it is loaded throws UnsatisfiedLinkError.
	 */
	public native void onLoggedInFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			boolean isSuccess, int status);

	public native void onRequestSentCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			String platformId, boolean isSuccess);

	public native void onGetCurrentPlayerFriendsListFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			NwSocialUserData[] friendDatas);

	public native void onGetCurrentPlayerDetailsFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			NwSocialUserData userData);

	public native boolean onLoadAvatarsFinishedCallback(
			NwSocialLibConstants.NwSocialManagerType managerType,
			int avatarIndexInList, byte[] avatarData);

	public native void onNotificationReceived(
			NwSocialLibConstants.NwSocialManagerType managerType,
			NwNotificationData[] notifications,
			boolean isNotSyncedNotifications, boolean isBackground);

}
