/*
 * Produces a round avatar image for a user and returns it as a file URI string. Images are cached
 * by user id in an app directory. When none exists, the enum's single shared bitmap, canvas and
 * paint are cleared and redrawn with a circle in a colour from StringUtils.randomColor and the
 * short name from StringUtils.shortName in white, then saved as JPEG. Because these objects are
 * shared, every call reuses the same 120 by 120 pixels.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public enum Bitmap2File {
  INSTANCE;
  private Paint paint = new Paint();
  public static final int WIDTH = 120;
  private File parentFileDir;

  Bitmap bitmap;
  Canvas canvas;

  {
    paint.setAntiAlias(true);
    bitmap = Bitmap.createBitmap(WIDTH, WIDTH, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(bitmap);

    parentFileDir = new File(ErpUiFileUtilsKt.getAppDirectory("graffiti"));
  }

  public String getFilePath(Context context, String userId, String userName) {
    String filePath = null;
    File file = new File(parentFileDir, userId + ".jpg");
    // An existing file is returned as is, so a later change of name or colour never reaches a user
    // who already has an image.
    if (!file.exists() || !file.isFile()) {
      String shortName = StringUtils.shortName(userName);
      int color = StringUtils.randomColor(context);
      paint.setColor(color);
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      // The centre and the radius are both 60, so the circle touches all four edges.
      canvas.drawCircle(WIDTH / 2, WIDTH / 2, WIDTH / 2, paint);
      paint.setColor(ContextCompat.getColor(context, android.R.color.white));
      paint.setTextSize(ScreenUtils.dpToPxByDensity(context, 14));
      paint.setTextAlign(Paint.Align.LEFT);
      Rect bounds = new Rect();
      paint.getTextBounds(shortName, 0, shortName.length(), bounds);
      Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
      // Centres the line box, from the font's top to its bottom, vertically: with top -40 and
      // bottom 10 the baseline is (120-10-40)/2+40 = 75, which places the text between 35 and 85.
      int baseline = (WIDTH - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      // With left alignment, subtracting half the measured width centres the text: a name 50
      // pixels wide starts at x 35.
      canvas.drawText(shortName, WIDTH / 2 - bounds.width() / 2, baseline, paint);
      try {
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        Log.d("已经完后才能", file.getAbsolutePath());
        // If the write fails, the error is logged and null is returned.
        filePath = "file://" + file.getAbsolutePath();
      } catch (FileNotFoundException e) {
        LogUtils.logError(e.getMessage());
      } catch (IOException e) {
        LogUtils.logError(e.getMessage());
      }
    } else {
      filePath = "file://" + file.getAbsolutePath();
    }
    return filePath;
  }
}
