package events

import android.os.Bundle

/**
 * EventBus event of the device-add flow: action names what happened, bundle carries its data
 * (for TYPE_DEVICE_INFO: "device_info" as a Serializable DeviceAddInfo and "device_name").
 */
class DeviceEvent(val action: String, val bundle: Bundle) {
    companion object {
        const val TYPE_DEVICE_INFO = "TYPE_DEVICE_INFO"
    }
}
