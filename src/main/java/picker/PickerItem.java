package picker;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An option of CityPicker: the picker's wheels show its getPickerViewText().
 */
public interface PickerItem extends IPickerViewData {
}
