/*
 * Collects the parameters of a request sent to a set of friends: a type string, message, title,
 * recipient ids, a key-to-content map and a share URL with a deep-link id. Callers can fill it
 * field by field with the setters, or use one of the three setInstanceFor presets. Each preset
 * fixes the type to "gift" or "invite" and overwrites only the fields it takes. The content map
 * can be read whole, or as parallel key and value arrays built in the same iteration order.
 */
package com.vellafen.nwsociallib.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will be used both for send gift & invite request to Facebook and Google Plus
 */
public class NwRequestToFriendsParams
{
    private boolean mIsRequest = false;
    private String mMessage;
    private String mTitle;
    private String[] mSendRequestTo = null;
    private String mTypeOfRequest;

    /**
     * Starts as an empty map, but setRequestContent and the presets can replace it with the
     * caller's map or with null, which is why the array getters check for null.
     */
    private Map<String, String> mRequestContent = new HashMap<String, String>();         //key: unique id to identify to content, value: content

    private String mUrlToShare;
    private String mDeepLinkId;


    public String getDeepLinkId()
    {
        return mDeepLinkId;
    }

    public boolean getIsRequest()
    {
        return mIsRequest;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public Map<String, String> getRequestContent()
    {
        return mRequestContent;
    }

    /**
     * Returns null when the map is null and an empty array when it is empty. Keys are copied in
     * key-set iteration order. While the map is unchanged and iterates in a stable order, as a
     * HashMap does, index i here pairs with index i from getRequestContentValues.
     */
    public String[] getRequestContentKeys()
    {
        String[] keys = null;

        if(mRequestContent == null)
        {
            keys = null;
        }
        else
        {
            keys = new String[mRequestContent.size()];

            int index = 0;
            for(String key : mRequestContent.keySet())
            {
                keys[index] = key;
                ++index;
            }
        }

        return keys;
    }

    /**
     * Walks the same key set and looks each value up with get. For example, a map {a=1, b=2}
     * iterated as a then b gives [1, 2], which lines up with keys [a, b].
     */
    public String[] getRequestContentValues()
    {
        String[] values = null;

        if(mRequestContent == null)
        {
            values = null;
        }
        else
        {
            values = new String[mRequestContent.size()];

            int index = 0;
            for(String key : mRequestContent.keySet())
            {
                values[index] = mRequestContent.get(key);
                ++index;
            }
        }

        return values;
    }

    public String[] getSendRequestTo()
    {
        return mSendRequestTo;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getTypeOfRequest()
    {
        return mTypeOfRequest;
    }

    public String getUrlToShare()
    {
        return mUrlToShare;
    }

    public void setDeepLinkId(String deepLinkId)
    {
        mDeepLinkId = deepLinkId;
    }

    /**
     * Stores the caller's map and array by reference, so later changes to them show through the
     * getters. Title, share URL and deep-link id keep whatever values they had before.
     */
    public void setInstanceForFacebookGiftRequest(final String message,
                                                  final Map<String, String> requestContentMap,
                                                  final String[] sendRequestTo,
                                                  final boolean isDirectRequest
                                                  )
    {
        mTypeOfRequest = "gift";
        mMessage = message;
        mSendRequestTo = sendRequestTo;
        mRequestContent = requestContentMap;
        mIsRequest = isDirectRequest;
    }

    public void setInstanceForFacebookInvite(final String message,
                                            final Map<String, String> requestContentMap,
                                            final String[] sendRequestTo,
                                            final boolean isDirectRequest
                                )
    {
        mTypeOfRequest = "invite";
        mMessage = message;
        mSendRequestTo = sendRequestTo;
        mRequestContent = requestContentMap;
        mIsRequest = isDirectRequest;

    }

    /**
     * Unlike the two presets above, this leaves the request flag and the content map as they were,
     * so values from an earlier use of the instance carry over.
     */
    public void setInstanceForGoogleInvite(final String urlToShare,
                                           final String deepLinkId,
                                           final String message,
                                           final String[] sendRequestTo
                                           )
    {
        mTypeOfRequest = "invite";
        mUrlToShare = urlToShare;
        mDeepLinkId = deepLinkId;
        mMessage = message;
        mSendRequestTo = sendRequestTo;
    }

    public void setIsRequest(final boolean isRequest)
    {
        mIsRequest = isRequest;
    }

    public void setMessage(final String message)
    {
        mMessage = message;
    }

    public void setRequestContent(Map<String, String> requestContent)
    {
        mRequestContent = requestContent;
    }

    public void setSendRequestTo(final String[] sendRequestTo)
    {
        mSendRequestTo = sendRequestTo;
    }

    public void setTitle(final String title)
    {
        mTitle = title;
    }

    public void setTypeOfRequest(final String requestType)
    {
        mTypeOfRequest = requestType;
    }

    public void setUrlToShare(final String urlToShare)
    {
        mUrlToShare = urlToShare;
    }
}
