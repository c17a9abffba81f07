/*
 * Reads an asset file into a String and routes one kind of deep-link intent to the in-app web
 * view.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import com.jalrevio.erp.widget.webview.LinkWebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebLinkUtils {
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager am = context.getAssets();  //获得AssetManager
            InputStream in = am.open(fileName);  //打开文件并获得输入流
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so every line, the last one included, is followed
                // by '\n'.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On an IOException, whatever was read before it is returned; an asset that cannot be
            // opened gives an empty string.
            LogUtils.logError(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    public static void handleNotifyIntent(Context context, Intent intent) {
        if (context != null && intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // Only a URI whose scheme, host and path all match exactly is handled; every other
            // intent is ignored.
            if ("gmscheme".equals(data.getScheme()) && "com.gm.push".equals(data.getHost()) && "/notify_web".equals(data.getPath())) {
                String paramUrl = data.getQueryParameter("param");
                // The incoming intent is reused, so its data, flags and extras go along to
                // LinkWebViewActivity, and the "param" query value, which is null if absent,
                // becomes the "webviewUrl" extra.
                intent.setClass(context, LinkWebViewActivity.class);
                intent.putExtra("webviewUrl", paramUrl);
                context.startActivity(intent);

            }
        }
    }
}
