/*
 * Holds game request fields set through Builder and reads them back unchanged; setRecipients
 * copies the caller's list, so changing that list afterwards leaves built content untouched.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's game request content (not the real SDK). */
public final class GameRequestContent {
    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    private final String message;
    private final String title;
    private final List<String> recipients;
    private final String data;
    private final String objectId;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        recipients = builder.recipients;
        data = builder.data;
        objectId = builder.objectId;
        actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getData() {
        return data;
    }

    public String getObjectId() {
        return objectId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public static final class Builder {
        private String message;
        private String title;
        private List<String> recipients;
        private String data;
        private String objectId;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients != null ? new ArrayList<String>(recipients) : null;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
