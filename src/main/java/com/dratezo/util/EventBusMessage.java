package com.dratezo.util;

/**
 * EventBus event carrying an int code.
 */
public class EventBusMessage {
    public final int type;

    public EventBusMessage(int type) {
        this.type = type;
    }
}
