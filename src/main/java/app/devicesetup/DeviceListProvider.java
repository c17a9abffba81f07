/*
 * Device list source giving a count, a list of DHDevice objects selected by a boolean flag, and
 * removal by integer id.
 */
package app.devicesetup;

import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListProvider {
    void removeDevice(int id);
    int getDeviceCount();
    List<DHDevice> listDevices(boolean change);
}
