package com.jalrevio.erp.utils;

/**
 * A single process-wide status holder.
 */
public enum AppStatusManager {
  INSTANCE;

  /**
   * This stays -1 until setAppStatus is first called.
   */
  private int appStatus = -1;

  public int getAppStatus() {
    return appStatus;
  }

  public void setAppStatus(int appStatus) {
    this.appStatus = appStatus;
  }
}
