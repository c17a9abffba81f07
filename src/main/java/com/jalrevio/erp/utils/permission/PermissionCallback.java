/*
 * Reports a permission request's outcome as granted and denied PermissionEnum lists.
 */
package com.jalrevio.erp.utils.permission;

import java.util.ArrayList;

public interface PermissionCallback {

    void onPermissionsGranted(ArrayList<PermissionEnum> list);

    void onPermissionsDenied(ArrayList<PermissionEnum> list);
}
