// Stand-in for the Dahua NetSDK (com.company.NetSDK), type only: a device's network information.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX {
}
