/*
 * Declares lifecycle-style hooks for an activity host, plus back handling that returns a boolean,
 * new intents, a result title and a string argument getter.
 */
package app.devicesetup;

import android.content.Intent;

public interface ActivityCallback {
    void onCreate();
    void onResume();
    boolean handleBack();
    void onNewIntent(Intent intent);
    void onPause();
    void onResultTitle(String title);
    void onStop();
    void onDestroy();
    String getArgument();
    void onRestart();
    void onStartAgain();
}
