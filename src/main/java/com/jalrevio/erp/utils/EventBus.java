package com.jalrevio.erp.utils;

/**
 * The app's event bus over the default org.greenrobot EventBus. Events are usually
 * com.jalrevio.erp.entity.Event objects, told apart by their code.
 */
public class EventBus {

    /**
     * Registering twice is skipped, since the library throws on a second register.
     */
    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static void sendEvent(Object event) {
        post(event);
    }
}
