/*
 * Pairs a city name with its list of area names, both stored as given.
 */
package com.jalrevio.erp.entity;

import java.util.List;

/**
 * 城市实体类
 */

public class City {

    public String city;
    public List<String> areas;

    public City(String city, List<String> areas) {
        this.city = city;
        this.areas = areas;
    }
}
