package com.jalrevio.erp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bilibili.boxing_impl.ui.BoxingActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Picking photos as a user does: allowing what the app asks, then choosing images in the system's picker. */
public final class Pictures {

    private Pictures() {
    }

    /** A small JPEG, as the gallery holds it. */
    public static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * After a tap that picks photos in host: allows each permission the app asks for, waits for the picker and
     * chooses these images in the system's content picker it opens; the picker's result then goes back to host.
     */
    public static void pick(Activity host, byte[]... photos) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.PermissionsRequest[] answered = new ShadowActivity.PermissionsRequest[1];
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        AppTest.waitUntil("the photo picker", () -> {
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered[0]) {
                answered[0] = asked;
                shadowOf(host.getApplication()).grantPermissions(asked.requestedPermissions);
                answer(host, asked, PackageManager.PERMISSION_GRANTED);
            }
            picker[0] = shadow.getNextStartedActivityForResult();
            return picker[0] != null && picker[0].intent.getComponent() != null && picker[0].intent.getComponent().getClassName().equals(BoxingActivity.class.getName());
        });
        BoxingActivity boxing = Robolectric.buildActivity(BoxingActivity.class, picker[0].intent).setup().get();
        ClipData chosen = null;
        for (int i = 0; i < photos.length; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (i + 1));
            shadowOf(boxing.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photos[i]));
            if (chosen == null) chosen = ClipData.newRawUri("photo", uri);
            else chosen.addItem(new ClipData.Item(uri));
        }
        Intent systemPicker = shadowOf(boxing).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        data.setClipData(chosen);
        shadowOf(boxing).receiveResult(systemPicker, Activity.RESULT_OK, data);
        shadow.receiveResult(picker[0].intent, shadowOf(boxing).getResultCode(), shadowOf(boxing).getResultIntent());
    }

    /** After a tap that picks photos in host: refuses the permission the app asks for first. */
    public static void refuse(Activity host) {
        AppTest.waitUntil("a permission request", () -> shadowOf(host).getLastRequestedPermission() != null);
        answer(host, shadowOf(host).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
    }

    private static void answer(Activity host, ShadowActivity.PermissionsRequest asked, int result) {
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }
}
