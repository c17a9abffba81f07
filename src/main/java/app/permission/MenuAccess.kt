/*
 * Scans the app-wide menuAuthList for an entry whose resId equals the menu's; an empty list yields
 * false.
 */
package app.permission

import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.market.MenuEnum

/**
 * 判断当前用户的菜单权限中是否包含指定菜单
 */
fun hasMenuAccess(type: MenuEnum): Boolean {
    for (menuAuthEntity in ErpApp.getInstance().menuAuthList) {
        if (menuAuthEntity.resId == type.resId) {
            return true
        }
    }
    return false
}
