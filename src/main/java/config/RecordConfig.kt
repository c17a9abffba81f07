package config

// 录像列表的入口类型: 云录像 / 设备录像 (MONITOR_VIDEO_TYPE, also the download path type of MediaPlayHelper)
const val ENTRY_WEB_CLOUD_RECORD = 0
const val ENTRY_WEB_DEVICE_RECORD = 1

// 录像查询的条数范围 (queryCloudRecords / queryLocalRecords)
const val RECORD_RANGE_START = 1
const val RECORD_RANGE_END = 100
