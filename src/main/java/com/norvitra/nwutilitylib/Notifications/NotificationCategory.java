/*
 * Groups notifications that share one category id and one NotificationType, and turns them into
 * JSON strings for the scheduling side. AddNotification builds each Notification with the
 * category's type and either replaces the entries that have the same id or appends a new one.
 * printNotificationsArray then writes one JSON object per stored entry. The list is the only state
 * these methods share, and ClearRegisteredNotifications empties it.
 */
package com.norvitra.nwutilitylib.Notifications;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCategory
{
    /**
     * NotificationsManager compares the JSON "type" against these ordinals
     * (FIXED_TIME_NOTIFICATION is 0, PAUSE_DEPENDENT_NOTIFICATION is 1), so reordering the
     * constants changes how stored entries are timed.
     */
    public static enum NotificationType
    {
        FIXED_TIME_NOTIFICATION,
        PAUSE_DEPENDENT_NOTIFICATION;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    class Notification
    {
        protected long 					m_nID;
        protected String 				m_sTitle;
        protected String				m_sDescription;
        /**
         * For fixed-time entries NotificationsManager multiplies this by 1000 and treats it as
         * wall-clock seconds; for pause-dependent entries it is a delay counted from the moment of
         * scheduling.
         */
        protected long 					m_nSeconds;
        protected String                m_sUserData;
        protected String                m_sSongFileName;
        protected String                m_sIconFileName;  // The name of the resource icon in the resource folder. The program will search the icon in res/drawable
        protected String                m_sSmallIconFileName;  // The name of the resource icon in the resource folder. The program will search the icon in res/drawable

        protected NotificationType m_eType;

        /**
         * A non-static inner class, so each instance belongs to an enclosing category;
         * AddNotification fills in every other field after construction.
         */
        public Notification(long a_nID, NotificationType a_eType)
        {
            m_nID = a_nID;
            m_eType = a_eType;
            m_nSeconds = 0;
        }

        public String getDescription() {
            return m_sDescription;
        }

        public String getIconFileName() {
            return m_sIconFileName;
        }

        public long getId() {
            return m_nID;
        }

        public long getSeconds() {
            return m_nSeconds;
        }

        public String getSmallIconFileName() {
            return m_sSmallIconFileName;
        }

        public String getSongFileName() {
            return m_sSongFileName;
        }

        public String getTitle() {
            return m_sTitle;
        }

        public String getUserData() {
            return m_sUserData;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////


    protected long m_ID;
    protected NotificationType m_Type;

    /**
     * Entries keep insertion order; ids stay unique only because AddNotification replaces an
     * existing id instead of appending.
     */
    protected ArrayList<Notification>  m_aNotifications;

    public NotificationCategory(long a_ID, NotificationType a_Type)
    {
        m_Type = a_Type;
        m_ID = a_ID;

        m_aNotifications = new ArrayList<Notification>();
    }

    public Notification AddNotification(long a_nID, String a_sTitle, String a_sDescription, long a_nSeconds, String a_sUserData, String a_sSongFileName, String a_sIconFileName, String a_sSmallIconFileName)
    {
        Notification newNotif = new Notification(a_nID, m_Type);
        newNotif.m_sTitle = a_sTitle;
        newNotif.m_sDescription = a_sDescription;
        newNotif.m_nSeconds = a_nSeconds;
        newNotif.m_sUserData = a_sUserData;
        newNotif.m_sSongFileName = a_sSongFileName;
        newNotif.m_sIconFileName = a_sIconFileName;
        newNotif.m_sSmallIconFileName = a_sSmallIconFileName;

        // index stays -1 unless some slot already holds this id; if several do, every one is
        // overwritten and index ends at the last. Example: ids [5, 7], adding 7 replaces slot 1
        // and returns it.
        int index = -1;
        if(m_aNotifications != null)
        {
            for(int i = 0; i < m_aNotifications.size(); ++i)
            {
                if(m_aNotifications.get(i).getId() == a_nID)
                {
                    m_aNotifications.set(i, newNotif);
                    index = i;
                }
            }
        }

        if(index == -1)
        {
            // Appending puts the new entry at the old size, so for ids [5, 7] adding 9 gives index
            // 2.
            index = ((m_aNotifications!=null) ? m_aNotifications.size() : 0);
            m_aNotifications.add(newNotif);
        }

        // Returns the stored object, which is newNotif in both branches.
        return m_aNotifications.get(index);
    }

    /**
     * Only the entries go; the category id and type are kept.
     */
    void ClearRegisteredNotifications()
    {
        m_aNotifications.clear();
    }

    long getId() {
        return m_ID;
    }

    /**
     * The list itself is returned, so changes made by the caller also change this category.
     */
    ArrayList<Notification> getNotifications() {
        return m_aNotifications;
    }

    public String[] printNotificationsArray()
    {
        String[] unityNotifArray = null;

        // A null list and an empty list both give null, never an empty array.
        if(m_aNotifications == null)
        {
            return null;
        }
        else if(m_aNotifications.size() == 0)
        {
            return null;
        }

        unityNotifArray = new String[m_aNotifications.size()];
        Notification tempNotification = null;
        // The counter moves only when an entry serializes, so failures leave null slots at the
        // end. Example: three entries with the second failing give [json0, json2, null].
        int indexInUnityNotifArray = 0;

        for(int i = 0; i < m_aNotifications.size(); ++i)
        {
            tempNotification = m_aNotifications.get(i);

            JSONObject jsonNotifObj = new JSONObject();
            try
            {
                // NotificationsManager reads back categ, type, id, seconds, title, body, icon and
                // small_icon from these objects.
                jsonNotifObj.put("categ", m_ID);
                jsonNotifObj.put("type", m_Type);
                jsonNotifObj.put("id", tempNotification.getId());
                jsonNotifObj.put("seconds", tempNotification.getSeconds());
                jsonNotifObj.put("title", tempNotification.getTitle());
                jsonNotifObj.put("body", tempNotification.getDescription());
                jsonNotifObj.put("user_data", tempNotification.getUserData());
                jsonNotifObj.put("song", tempNotification.getSongFileName());
                jsonNotifObj.put("icon", tempNotification.getIconFileName());
                jsonNotifObj.put("small_icon", tempNotification.getSmallIconFileName());

                unityNotifArray[indexInUnityNotifArray++] = jsonNotifObj.toString();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return unityNotifArray;
    }

}
