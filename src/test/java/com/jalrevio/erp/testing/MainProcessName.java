package com.jalrevio.erp.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

/**
 * ErpApp runs its main-process set-up only when /proc/&lt;myPid&gt;/cmdline reads "com.jalrevio.erp", as on a device.
 * Robolectric's process has another name, so this gives Process.myPid() the pid of a helper process that carries
 * the app's process name (a `cat` started under that name), before each test's Application is created.
 */
public class MainProcessName implements TestEnvironmentLifecyclePlugin {
    private static Process named;

    @Override
    public void onSetupApplicationState() {
        ShadowProcess.setPid(pid());
    }

    private static synchronized int pid() {
        if (named == null || !named.isAlive()) {
            try {
                named = new ProcessBuilder("bash", "-c", "exec -a com.jalrevio.erp cat").start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Process p = named;
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        }
        return (int) named.pid();
    }
}
