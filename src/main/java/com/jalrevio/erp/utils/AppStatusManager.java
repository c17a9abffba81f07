/*
 * Holds one process-wide integer status that stays -1 until setAppStatus stores another value.
 */
package com.jalrevio.erp.utils;

public enum AppStatusManager {
  INSTANCE;

  private static int appStatus = -1;

  public static int getAppStatus() {
    return appStatus;
  }

  public static void setAppStatus(int appStatus) {
    AppStatusManager.appStatus = appStatus;
  }
}
