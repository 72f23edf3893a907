// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): the data of one push,
// built by whoever plays the push host.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
