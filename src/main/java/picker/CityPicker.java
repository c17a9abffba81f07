/*
 * Wraps the pickerview library's OptionsPickerView so the app's screens can set it up with their
 * own method names. The nested builder overrides each library setter to return CityPickerBuilder.
 * That lets one chain mix library names and alias names in any order. The picker forwards its data
 * aliases to the library's setPicker overloads.
 */
package picker;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

/**
 * The options picker (up to three linked wheels) under the names the app's screens use: its
 * builder's setters under each of their spellings, and the data setters setPicker / setData /
 * setCityData / setOptions.
 */
public class CityPicker<T> extends OptionsPickerView<T> {

    public static class CityPickerBuilder extends OptionsPickerView.Builder {

        public CityPickerBuilder(Context context, OnOptionsSelectListener listener) {
            super(context, listener);
        }

        /**
         * Each override calls the library setter for its effect and returns this typed as
         * CityPickerBuilder; the library's return type would end the chain before an alias such as
         * setTitle.
         */
        @Override
        public CityPickerBuilder setTitleText(String title) {
            super.setTitleText(title);
            return this;
        }

        /**
         * Alias of setTitleText; the other one-line aliases below forward the same way.
         */
        public CityPickerBuilder setTitle(String title) {
            return setTitleText(title);
        }

        @Override
        public CityPickerBuilder setTitleColor(int color) {
            super.setTitleColor(color);
            return this;
        }

        public CityPickerBuilder setTitleTextColor(int color) {
            return setTitleColor(color);
        }

        @Override
        public CityPickerBuilder setTitleSize(int sizeSp) {
            super.setTitleSize(sizeSp);
            return this;
        }

        public CityPickerBuilder setTitleTextSize(int sizeSp) {
            return setTitleSize(sizeSp);
        }

        @Override
        public CityPickerBuilder setContentTextSize(int sizeSp) {
            super.setContentTextSize(sizeSp);
            return this;
        }

        public CityPickerBuilder setTextSize(int sizeSp) {
            return setContentTextSize(sizeSp);
        }

        @Override
        public CityPickerBuilder setSubmitColor(int color) {
            super.setSubmitColor(color);
            return this;
        }

        public CityPickerBuilder setSubmitTextColor(int color) {
            return setSubmitColor(color);
        }

        /**
         * setSubmitTextColor and setConfirmColor both end in setSubmitColor, so whichever is
         * called last wins.
         */
        public CityPickerBuilder setConfirmColor(int color) {
            return setSubmitColor(color);
        }

        @Override
        public CityPickerBuilder setCancelColor(int color) {
            super.setCancelColor(color);
            return this;
        }

        public CityPickerBuilder setCancelTextColor(int color) {
            return setCancelColor(color);
        }

        /** Both title-bar buttons, submit and cancel. */
        public CityPickerBuilder setButtonColor(int color) {
            // Works as one chain only because the setSubmitColor override returns
            // CityPickerBuilder; setButtonColor(Color.RED) turns both buttons red.
            return setSubmitColor(color).setCancelColor(color);
        }

        @Override
        public CityPickerBuilder setBgColor(int color) {
            super.setBgColor(color);
            return this;
        }

        public CityPickerBuilder setBackgroundColor(int color) {
            return setBgColor(color);
        }

        @Override
        public CityPickerBuilder setTitleBgColor(int color) {
            super.setTitleBgColor(color);
            return this;
        }

        public CityPickerBuilder setTitleBackgroundColor(int color) {
            return setTitleBgColor(color);
        }

        /**
         * Divider and cyclic have no alias names, only the chain-keeping override.
         */
        @Override
        public CityPickerBuilder setDividerColor(int color) {
            super.setDividerColor(color);
            return this;
        }

        @Override
        public CityPickerBuilder setCyclic(boolean cyclic) {
            super.setCyclic(cyclic);
            return this;
        }

        /** The colour of the selected option's text. */
        @Override
        public CityPickerBuilder setTextColorCenter(int color) {
            super.setTextColorCenter(color);
            return this;
        }

        public CityPickerBuilder setCenterTextColor(int color) {
            return setTextColorCenter(color);
        }

        /**
         * Three aliases of setTextColorCenter, all setting the same colour.
         */
        public CityPickerBuilder setSelectedTextColor(int color) {
            return setTextColorCenter(color);
        }

        public CityPickerBuilder setTextColorSelected(int color) {
            return setTextColorCenter(color);
        }
    }

    /** The same builder as CityPickerBuilder. */
    public static class Builder extends CityPickerBuilder {
        /**
         * Lets callers write new CityPicker.Builder(...) and still reach every CityPickerBuilder
         * method.
         */
        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context, listener);
        }
    }

    /**
     * Accepts any OptionsPickerView.Builder, not only CityPickerBuilder, so a plain library
     * builder works too.
     */
    public CityPicker(OptionsPickerView.Builder builder) {
        super(builder);
    }

    /** One wheel. */
    public void setPicker(List<T> options1) {
        // Passes null as the second list to the library's two-list setPicker.
        setPicker(options1, null);
    }

    public void setOptions(List<T> options1) {
        setPicker(options1);
    }

    /**
     * Two linked wheels: options2.get(i) holds the choices shown while item i of options1 is
     * selected.
     */
    public void setData(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2);
    }

    /**
     * Three wheels, with options3.get(i).get(j) shown for the first two selections i and j.
     */
    public void setData(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        setPicker(options1, options2, options3);
    }

    /**
     * Same two-wheel call as setData, under another name.
     */
    public void setCityData(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2);
    }
}
