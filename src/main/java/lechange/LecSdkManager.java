package lechange;

import android.app.Activity;

import com.jalrevio.erp.base.BaseActivity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;
import com.mm.android.deviceaddmodule.device_wifi.DeviceAddTipFragment;
import com.mm.android.deviceaddmodule.device_wifi.DeviceWifiConfigFragment;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;

/**
 * Entry to the Lechange device-add module: init with the module's parameters, then its screens are started on top of
 * the calling activity's fragments. startDeviceAdd adds a new camera (ending in a DeviceEvent with the camera);
 * addDevice gives a camera of the account another Wi-Fi.
 */
public class LecSdkManager {
    private static final LecSdkManager instance = new LecSdkManager();
    private CommonParam commonParam;

    public static LecSdkManager getInstance() {
        return instance;
    }

    public void init(CommonParam commonParam) {
        this.commonParam = commonParam;
    }

    public CommonParam getCommonParam() {
        return commonParam;
    }

    public void startDeviceAdd(Activity activity) {
        ((BaseActivity) activity).start(DeviceAddTipFragment.newInstance());
    }

    public void addDevice(Activity activity, DHDevice device, CurWifiInfo wifiInfo) {
        ((BaseActivity) activity).start(DeviceWifiConfigFragment.newInstance(device.getDeviceId(), device.getName(),
                wifiInfo == null ? null : wifiInfo.getSsid()));
    }
}
