/*
 * Wi-Fi indicator levels, where levelOn and levelEnabled are both 1, plus a 30-second interval.
 */
package app.wifi

// wifi 指示灯状态
val levelNone = 0
val levelOn = 1
val levelEnabled = 1

val intervalSeconds = 30
