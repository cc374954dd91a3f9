/*
 * Holds one notification's user id, type, user data, identifier and request flag. The constructor
 * sets them once and the getters read them back. The class has no setters, so an instance does not
 * change after it is built.
 */
package com.vellafen.nwsociallib.Model;

public class NwNotificationData
{
    private String userID = "";
    private String notificationType = "";
    private String userData = "";
    private String identifier = "";
    private String value;
    private String subtype;
    private boolean isRequest = false;


    /**
     * Arguments are stored as given, so a null argument replaces the empty-string default of its
     * field.
     */
    public NwNotificationData(String user_id, String notification_type, String user_data, String _identifier, boolean is_request)
    {
        userID = user_id;
        notificationType = notification_type;
        userData = user_data;
        identifier = _identifier;
        isRequest = is_request;
    }


    public String getUserId()
    {
        return userID;
    }

    public String getNotificationType()
    {
        return notificationType;
    }

    public String getUserData()
    {
        return userData;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getValue() { return value; }

    public String getSubtype() { return subtype; }

    public boolean getIsRequest()
    {
        return isRequest;
    }
}
