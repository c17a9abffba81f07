/*
 * Carries an int code and an optional generic payload in the public field date.
 */
package com.jalrevio.erp.entity;

public class Event<T> {
    public int code;

    public Event(int code) {
        this.code = code;
    }

    public T date;

    public Event() {
    }

}
