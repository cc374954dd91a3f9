/*
 * Declares a switch that reports an ON or OFF status, registers listeners for on and off
 * callbacks, and toggles debug logging.
 */
package com.moat.analytics.mobile;

interface OnOffSwitch {
    OnOrOff getStatus();

    void register(MoatOnOrOffListener listener);

    void setDebugLogging(boolean debugLoggingEnabled);

    boolean isDebugActive();

    interface MoatOnOrOffListener {
        void onMoatOn();

        void onMoatOff();

        boolean wasTriggered();

        long getTimeRegistered();
    }

    public enum OnOrOff {
        OFF, ON
    }
}
