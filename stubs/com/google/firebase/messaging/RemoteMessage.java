// Stand-in for the Firebase Cloud Messaging message, which no registry here serves: a message kept
// in an intent's extras (id, optional notification title/body, data pairs).
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** A pushed message as read from its bundle. */
public class RemoteMessage {

    private static final String KEY_TO = "fcm.to";
    private static final String KEY_MESSAGE_ID = "fcm.message_id";
    private static final String KEY_TITLE = "fcm.notification.title";
    private static final String KEY_BODY = "fcm.notification.body";
    private static final String KEY_HAS_NOTIFICATION = "fcm.notification";
    private static final String KEY_DATA = "fcm.data";

    private final Bundle bundle;

    /** Reads a message from {@code bundle} (a copy is kept; null reads as an empty message). */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        if (!bundle.getBoolean(KEY_HAS_NOTIFICATION)) {
            return null;
        }
        return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
    }

    /** The data pairs (empty when there are none). */
    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        Bundle pairs = bundle.getBundle(KEY_DATA);
        if (pairs != null) {
            for (String key : pairs.keySet()) {
                data.put(key, pairs.getString(key));
            }
        }
        return data;
    }

    /** Sender side (a test's own call): the MESSAGING_EVENT intent that delivers this message. */
    public Intent toIntent() {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(bundle);
    }

    /** The notification part of a message. */
    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }

    /** Sender side (a test's own call): builds a message for a recipient. */
    public static class Builder {

        private final Bundle bundle = new Bundle();
        private final Bundle data = new Bundle();

        public Builder(String to) {
            bundle.putString(KEY_TO, to);
        }

        public Builder setMessageId(String messageId) {
            bundle.putString(KEY_MESSAGE_ID, messageId);
            return this;
        }

        public Builder addData(String key, String value) {
            data.putString(key, value);
            return this;
        }

        /** Adds a notification part, which makes the message not data-only. */
        public Builder setNotification(String title, String body) {
            bundle.putBoolean(KEY_HAS_NOTIFICATION, true);
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_BODY, body);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle(bundle);
            message.putBundle(KEY_DATA, new Bundle(data));
            return new RemoteMessage(message);
        }
    }
}
