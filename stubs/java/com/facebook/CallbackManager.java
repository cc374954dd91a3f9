package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager (not the real SDK): login and dialogs register
 * their callback under their request code; onActivityResult hands a result to the callback of its
 * code: a cancel when the screen was left, the error it reports, else the success result.
 */
public class CallbackManager {
    /** Makes a login's or dialog's success result from the screen's answer. */
    public interface Success<T> {
        T make(Intent data);
    }

    private static class Registration<T> {
        private final FacebookCallback<T> callback;
        private final Success<T> success;

        Registration(FacebookCallback<T> callback, Success<T> success) {
            this.callback = callback;
            this.success = success;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onSuccess(success.make(data));
            }
        }
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public synchronized <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Success<T> success) {
        registrations.put(requestCode, new Registration<T>(callback, success));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration;
        synchronized (this) {
            registration = registrations.get(requestCode);
        }
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }
}
