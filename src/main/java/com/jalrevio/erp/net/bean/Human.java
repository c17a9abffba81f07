package com.jalrevio.erp.net.bean;

/**
 * description: 人类基类，子类如 {@link Chinese}
 */
class Human {
    private int age;

    public int getAge() {
        return age;
    }
}
