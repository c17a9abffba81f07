/*
 * Entry point that passes a new Chinese instance to ChineseHumanMapper.dealHuman.
 */
package com.jalrevio.erp.net.bean;

public class Testu4e00u4e0b {
    public static void main(String[] args) {
        Chinese chinese = new Chinese();
        ChineseHumanMapper.dealHuman(chinese);
    }
}
