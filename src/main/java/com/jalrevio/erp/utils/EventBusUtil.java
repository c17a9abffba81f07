package com.jalrevio.erp.utils;

/**
 * The same bus as {@link EventBus}, under the name part of the callers use.
 */
public class EventBusUtil extends EventBus {
}
