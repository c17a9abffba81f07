/*
 * View bound to ModuleCallback that returns a module name and shows loading, empty, count, error,
 * list and detail states.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ModuleView extends BaseView<ModuleCallback> {
    void showModuleLoading();
    void hideModuleLoading();
    String getModuleName();
    void showModuleEmpty();
    void showModuleCount(int count);
    void showModuleError();
    void showModuleList();
    void showModuleDetail();
}
