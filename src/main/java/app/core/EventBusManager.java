/*
 * Eagerly created singleton that forwards register, unregister and post to one shared bus, so an
 * event posted here, such as DownloadTask's AppEvent, reaches whichever objects are registered at
 * that moment.
 */
package app.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: EventBus's default bus, whose subscribers mark their methods with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBusManager {
    private static final EventBusManager instance = new EventBusManager();

    public static EventBusManager getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
