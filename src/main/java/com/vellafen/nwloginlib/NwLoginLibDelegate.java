package com.vellafen.nwloginlib;

public interface NwLoginLibDelegate {
    /**
     * Detailed status of a login attempt
     */
    public static enum NW_LOGIN_STATUS
    {
        /**
         * In the shown code, isSuccess is true only together with NW_LOGIN_SUCCESS. CANCELLED and
         * FAILED_UNKNOWN_ERROR always come with false.
         */
        NW_LOGIN_SUCCESS(0),
        NW_LOGIN_CANCELLED(1),
        NW_LOGIN_FAILED_UNKNOWN_ERROR(2);

        int value;
        NW_LOGIN_STATUS(int v){
            value = v;
        }
        public int getValue(){
            return value;
        }
    }

    /**
     * Callback called when login is finished
     * @param managerType the service the login was attempted on
     * @param isSuccess true if login succeeded, false otherwise
     * @param status detailed status of the login
     */
    void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type managerType, boolean isSuccess, NW_LOGIN_STATUS status);
}
