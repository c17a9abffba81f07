/*
 * Lets the user draw on a displayed image with touch strokes, which are stored as LineInfo objects
 * in lines and replayed on every onDraw. Normal strokes become red 5-pixel segments between
 * consecutive points. Mosaic strokes fill 30-pixel grid cells, each with the colour of the bitmap
 * pixel at the cell's top-left corner. The grid and mosaicMask are built from the drawable's
 * bitmap on the first mosaic pass. The mask is cleared before every replay, so each cell is
 * painted at most once per pass.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalrevio.erp.entity.LineInfo;
import com.jalrevio.erp.entity.PointInfo;
import com.jalrevio.erp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EditableImageView extends ImageView {

    public EditableImageView(Context context) {
        super(context);
        // The paint setup is repeated in every constructor; linePaint already exists because field
        // initializers run before this body.
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5);
    }

    public EditableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5);
    }

    public EditableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5);
    }

    private Drawable imageDrawable;
    private Bitmap bitmap;
    private int gridRows;
    private int gridCols;
    /**
     * One flag per grid cell, set to true once that cell has been filled in the current pass.
     */
    private boolean[][] mosaicMask;
    /**
     * Type given to the next stroke; changing it leaves existing strokes as they are.
     */
    private LineInfo.LineType lineType = LineInfo.LineType.NormalLine;

    private Paint linePaint = new Paint();
    private Paint mosaicPaint = new Paint();

    private List<LineInfo> lines = new ArrayList<>();
    private LineInfo currentLine;

    public void setLineType(LineInfo.LineType type) {
        this.lineType = type;
    }

    private void drawNormalLine(Canvas canvas, LineInfo info) {
        // A stroke of one point draws nothing, and n points give n - 1 segments.
        if (info.getPointList().size() <= 1) {
            return;
        }
        for (int i = 0; i < info.getPointList().size() - 1; i++) {
            PointInfo startPoint = info.getPointList().get(i);
            PointInfo endPoint = info.getPointList().get(i + 1);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
        }
    }

    private void drawMosaic(Canvas canvas, LineInfo info) {
        // The first mosaic pass builds the grid. If the drawable is missing or is not a
        // BitmapDrawable, the stroke is skipped.
        if (bitmap == null) {
            initGrid();
        }
        if (bitmap == null) {
            return;
        }
        for (PointInfo point : info.getPointList()) {
            // Touch coordinates are used directly as bitmap pixel positions. A point at (95, 61)
            // gives row 60 / 30 = 2 and column 94 / 30 = 3, so cells (2,3), (1,3) and (3,3) are
            // filled: a block 30 px wide and 90 px tall.
            int row = (int) ((point.y - 1) / 30);
            int col = (int) ((point.x - 1) / 30);
            fillCell(canvas, row, col);
            fillCell(canvas, row - 1, col);
            fillCell(canvas, row + 1, col);
        }
    }

    private void fillCell(Canvas canvas, int row, int col) {
        // Cells outside the grid, or already filled in this pass, are skipped, so overlapping
        // strokes do not paint a cell twice.
        if (row < 0 || row >= gridRows || col < 0 || col >= gridCols || mosaicMask[row][col]) {
            return;
        }
        mosaicPaint.setColor(bitmap.getPixel(col * 30, row * 30));
        canvas.drawRect(col * 30, row * 30, (col + 1) * 30, (row + 1) * 30, mosaicPaint);
        mosaicMask[row][col] = true;
    }

    private void initGrid() {
        imageDrawable = getDrawable();
        if (imageDrawable == null) {
            return;
        }
        try {
            bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
            LogUtils.logDebug("得到图片的宽： %d", bitmap.getWidth());
            LogUtils.logDebug("得到图片的高： %d", bitmap.getHeight());
        } catch (ClassCastException e) {
            LogUtils.logError(e.getMessage());
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses integer division: a 1080 by 1920 bitmap gives 36 columns and 64 rows.
        gridCols = (int) Math.ceil(width / 30);
        gridRows = (int) Math.ceil(height / 30);
        mosaicMask = new boolean[gridRows][gridCols];
    }

    public Bitmap getEditedBitmap() {
        Bitmap originalBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // The canvas wraps the drawable's own bitmap, so the strokes are drawn into the bitmap
        // that is returned.
        Canvas canvas = new Canvas(originalBitmap);
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridCols; j++) {
                mosaicMask[i][j] = false;
            }
        }
        for (LineInfo info : lines) {
            if (info.getLineType() == LineInfo.LineType.NormalLine) {
                drawNormalLine(canvas, info);
            } else if (info.getLineType() == LineInfo.LineType.MosaicLine) {
                drawMosaic(canvas, info);
            }
        }
        return originalBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cleared before each replay. Otherwise, cells filled in the previous frame would be
        // skipped and missing from this one, since super.onDraw has just redrawn the plain image.
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridCols; j++) {
                mosaicMask[i][j] = false;
            }
        }

        for (LineInfo info : lines) {
            if (info.getLineType() == LineInfo.LineType.NormalLine) {
                drawNormalLine(canvas, info);
            } else if (info.getLineType() == LineInfo.LineType.MosaicLine) {
                drawMosaic(canvas, info);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new stroke, appended before any moves arrive so it is
                // replayed at once.
                currentLine = new LineInfo(lineType);
                currentLine.addPoint(new PointInfo(x, y));
                lines.add(currentLine);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                currentLine.addPoint(new PointInfo(x, y));
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // UP adds the final point and then falls through to super.onTouchEvent instead of
                // returning true.
                currentLine.addPoint(new PointInfo(x, y));
                invalidate();
        }
        return super.onTouchEvent(event);
    }

}
