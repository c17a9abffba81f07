// Stand-in for Boxing's picker screen (com.bilibili.boxing_impl): hands the choice to the system's content picker
// (and the camera, when the config asks for it), copies each chosen image into the app's cache and returns them as
// ImageMedia under Boxing.EXTRA_RESULT, with the caller's "type" extra.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    private BoxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }
        if (savedInstanceState != null) {
            return;
        }
        // Unlike Boxing, whose screen lists the device's media in its own grid, this stub passes
        // the choice to the system's content picker and offers the camera only as an extra chooser
        // entry.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.isMultiImage());
        Intent chooser = Intent.createChooser(pick, null);
        if (config.isNeedCamera()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<BaseMedia> medias = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                for (File file : copyPicked(data)) {
                    // Ids here are list positions and paths point at the cache copies, not at the
                    // picked media's own files as in Boxing.
                    medias.add(new ImageMedia(String.valueOf(medias.size()), file.getPath()));
                }
            } catch (IOException e) {
                medias.clear();
            }
        }
        if (medias.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, medias)
                    .putExtra("type", getIntent().getIntExtra("type", -1)));
        }
        finish();
    }

    /** The chosen images as files of the app's cache, at most the config's count, GIFs only if it allows them. */
    private List<File> copyPicked(Intent data) throws IOException {
        List<File> files = new ArrayList<>();
        // When no output Uri is given, the camera returns only a small thumbnail in the "data"
        // extra, so that thumbnail is what gets saved.
        Bitmap photo = data.getData() == null && data.getClipData() == null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo != null) {
            File file = cacheFile(files.size());
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(file);
            return files;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (files.size() >= config.getMaxCount()) {
                break;
            }
            if (!config.isNeedGif() && "image/gif".equals(getContentResolver().getType(uri))) {
                continue;
            }
            File file = cacheFile(files.size());
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            files.add(file);
        }
        return files;
    }

    private File cacheFile(int index) {
        return new File(getCacheDir(), "boxing_" + System.currentTimeMillis() + "_" + index + ".jpg");
    }
}
