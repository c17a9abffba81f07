package com.jalrevio.erp.utils;

/**
 * The same bus as {@link EventBus}, under the name part of the callers use.
 */
public class EventBusUtils extends EventBus {
}
