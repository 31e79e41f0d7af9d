// Stand-in for DCloud's HTML5 runtime FeatureMessageDispatcher (not served by any registry): hands share/auth results to registered listeners.
package io.dcloud.common.DHInterface;

import java.util.ArrayList;
import java.util.List;

public class FeatureMessageDispatcher {
    private static final List<MessageListener> sListeners = new ArrayList<>();

    public interface MessageListener {
        void onReceiver(Object o);
    }

    public static synchronized void registerListener(MessageListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(MessageListener listener) {
        sListeners.remove(listener);
    }

    // Listeners may unregister themselves while being called, so a copy is walked.
    public static void dispatchMessage(Object message) {
        List<MessageListener> copy;
        synchronized (FeatureMessageDispatcher.class) {
            copy = new ArrayList<>(sListeners);
        }
        for (MessageListener listener : copy) {
            listener.onReceiver(message);
        }
    }
}
