// Stand-in for the Firebase Cloud Messaging service base class, which no registry here serves: a
// plain Service that reads the message out of each delivered MESSAGING_EVENT intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives pushed messages; subclasses override {@link #onMessageReceived}. */
public class FirebaseMessagingService extends Service {

    /** The action of the intent that delivers a message (see RemoteMessage#toIntent). */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each delivered message; does nothing here. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Hands a delivered MESSAGING_EVENT intent's message to {@link #onMessageReceived}. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }
}
