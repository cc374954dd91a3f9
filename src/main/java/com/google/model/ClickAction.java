/*
 * Holds the "url" of a click action. The nested ActionType labels print as "browser" or "unlock"
 * through toString.
 */
package com.google.model;

import com.google.annotation.SerializedName;

public class ClickAction {
    @SerializedName(value = "url")
    private String url;

    public enum ActionType {
        BROWSER("browser"),
        UNLOCK("unlock");

        private String label;

        ActionType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    public String getUrl() {
        return this.url;
    }
}
