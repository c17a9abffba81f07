package wifi

import com.google.gson.JsonParser
import com.jalrevio.erp.utils.SpUtil
import com.lechange.opensdk.api.LCOpenSDK_Api
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo

/**
 * The Wi-Fi a camera is on, asked of the Lechange cloud with the user's access token. Blocking: call it off the main
 * thread. Null when the cloud can't tell (camera offline or unknown).
 */
object WifiInfoUtil {

    fun getCurWifiInfo(deviceId: String): CurWifiInfo? {
        return try {
            val json = LCOpenSDK_Api.currentDeviceWifi(SpUtil["MONITOR_ACCESS_TOKEN", ""] as String, deviceId)
            val parser = CurWifiInfo.CurWifiInfoParser()
            parser.parseFromJson(JsonParser().parse(json).asJsonObject)
            parser.wifiInfo
        } catch (e: LCOpenSDK_Api.ApiException) {
            null
        }
    }
}
