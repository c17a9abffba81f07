/*
 * First tip screen of adding a device. It starts a new DeviceAddModel flow, shows the power and
 * confirm texts, and replaces itself with DeviceWifiConfigFragment on Next.
 */
package com.mm.android.deviceaddmodule.device_wifi;

import android.view.View;

import com.jalrevio.erp.R;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;

import model.DeviceAddModel;

/**
 * First step of adding a camera: power it on and wait for its light; once the user confirms, the Wi-Fi step follows.
 */
public class DeviceAddTipFragment extends BaseTipFragment {

    public static DeviceAddTipFragment newInstance() {
        return new DeviceAddTipFragment();
    }

    @Override
    protected void onInitData() {
        DeviceAddModel.getInstance().startNew();
    }

    @Override
    protected void onPrepareData() {
        tipText.setText(R.string.add_device_plug_power);
        tipText2.setText(R.string.add_device_green_light_twinkle);
        // The light tip starts hidden, and the help link toggles it.
        tipText2.setVisibility(View.GONE);
        helpTip.setText(R.string.add_device_i_need_help);
        confirmCheckBox.setText(R.string.add_device_operation_by_instructions);
        // Next starts enabled only if the box is already checked.
        nextButton.setEnabled(confirmCheckBox.isChecked());
    }

    @Override
    protected void onNextClicked() {
        // startWithPop removes this screen, so going back from the Wi-Fi step skips it.
        startWithPop(DeviceWifiConfigFragment.newInstance(null, null, null));
    }

    @Override
    protected void onHelpClicked() {
        tipText2.setVisibility(tipText2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
