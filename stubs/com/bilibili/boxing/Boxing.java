// Stand-in for Boxing (com.bilibili.boxing), the image picker: builds the intent of the picking activity and reads
// the picked media back from its result.
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private final Intent intent = new Intent();

    private Boxing(BoxingConfig config) {
        intent.putExtra(EXTRA_CONFIG, config);
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : data.<BaseMedia>getParcelableArrayListExtra(EXTRA_RESULT);
    }

    /** The intent that starts the picker; extras put here reach it. */
    public Intent getIntent() {
        return intent;
    }

    public Boxing withIntent(Context context, Class<?> pickerActivity) {
        intent.setClass(context, pickerActivity);
        return this;
    }

    /** The result comes to fragment.onActivityResult with requestCode. */
    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The result comes to the launcher's callback, which the fragment registered for requestCode's job. */
    public void start(Fragment fragment, int requestCode, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(intent);
    }
}
