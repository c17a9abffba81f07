// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): an option that names the text its wheel shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
