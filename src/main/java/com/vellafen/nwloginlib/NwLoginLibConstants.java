/*
 * Gives each login service a fixed index from 0 to 4. NwLoginLib uses these indexes into its
 * per-service arrays, which are sized by COUNT's value of 5.
 */
package com.vellafen.nwloginlib;

/**
 * This Class contains LoginLib specific enumerators.
 */
public class NwLoginLibConstants
{
    public enum NwLoginServiceManager_Type
    {
        /** GameCenter関連 */
        NW_LOGIN_SERVICE_TYPE_GAMECENTER(0),
        /** Facebook関連 */
        NW_LOGIN_SERVICE_TYPE_FACEBOOK(1),
        /** Google関連 */
        NW_LOGIN_SERVICE_TYPE_GOOGLE(2),
        NW_LOGIN_SERVICE_TYPE_CGS(3),
        /** GameCircle関連 */
        NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE(4),
        /** サービス種別の数 */
        NW_LOGIN_SERVICE_TYPE_COUNT(5);

        /**
         * Used directly as an array index, so each value must be unique and below COUNT's value.
         */
        int value;
        NwLoginServiceManager_Type(int _value)
        {
            this.value = _value;
        }
        public int GetValue()
        {
            return this.value;
        }
    }
}
