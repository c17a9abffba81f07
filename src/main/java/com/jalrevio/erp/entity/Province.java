/*
 * Province entry for a picker view: getPickerViewText returns the name, and citys holds its
 * cities.
 */
package com.jalrevio.erp.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class Province implements IPickerViewData {

    /**
     * 省份名称
     */
    public String province;

    public List<City> citys;

    @Override
    public String getPickerViewText() {
        return province;
    }
}
