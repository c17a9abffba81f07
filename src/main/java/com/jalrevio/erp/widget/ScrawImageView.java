/*
 * A zoomable PhotoView that lets the user draw over the image shown. Strokes are drawn into an
 * off-screen bitmap the same size as the base image, at points mapped from touch coordinates to
 * bitmap pixels through the inverted image matrix. onDraw lays that bitmap over the image using
 * the same matrix, so strokes follow zoom and pan. The base image comes from setScrawBitmap, or
 * from the drawable on the first onDraw that has one. getSrawBoardBitmap merges the base and the
 * strokes into a new bitmap, and setPaintType picks a colour or the eraser.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.DrawPathEntry;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * onTouchEvent below returns true for every event and never calls super.
 */
public class ScrawImageView extends PhotoView
{
    //记录当前的坐标，上一个坐标点
    float currentX, currentY, lastX, lastY;
    //当前的画笔路径
    Path currentPath;
    //已经画好的路径和画笔属性使用的封装类集合
    List<DrawPathEntry> drawnPaths;
    //橡皮擦Mode
    boolean eraserMode;
    //画笔
    Paint drawPaint;
    //橡皮擦笔
    Paint erasePaint;
    //涂鸦板中的图片，所有点和弧线都画在这个bitmap中，最后生成
    Bitmap drawingBitmap;
    //当前画板关联的底图
    Bitmap scrawBitmap;
    /**
     * Draws into drawingBitmap; stays null until a base image is known, and moves are ignored
     * while it is null.
     */
    Canvas bitmapCanvas;
    private int screenWidth;
    private int screenHeight;

    public ScrawImageView(Context context)
    {
        this(context, null);
    }

    public ScrawImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScrawImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Holds each finished stroke with its colour and eraser flag; this class only adds to the
        // list.
        drawnPaths = new ArrayList<>();
        initPaints();
    }

    private void initPaints()
    {
        //设置画笔的各种属性
        drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setAntiAlias(true);
        //防抖动
        drawPaint.setDither(true);
        //优化的滤镜
        drawPaint.setFilterBitmap(true);
        drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        drawPaint.setStrokeWidth(10f);
        erasePaint = new Paint();
        erasePaint.setStyle(Paint.Style.STROKE);
        // The eraser is twice as wide as the pen, and the CLEAR mode makes the pixels it covers
        // transparent in the overlay only, so the base image shows through again.
        erasePaint.setStrokeWidth(20f);
        erasePaint.setColor(Color.TRANSPARENT);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        erasePaint.setXfermode(xfermode);

        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics2(getContext());
        screenWidth = displayMetrics.widthPixels;
        screenHeight = ScreenUtils.getDisplayHeight(getContext());
    }

    /**
     * 获取已经画好的动态图片
     */
    public Bitmap getSrawBoardBitmap()
    {
        //创建一个新的图片
        Bitmap newBitmap = Bitmap.createBitmap(scrawBitmap.getWidth(), scrawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas2 = new Canvas(newBitmap);
        bitmapCanvas2.drawBitmap(scrawBitmap, 0, 0, null);
        bitmapCanvas2.drawBitmap(drawingBitmap, 0, 0, null);
        bitmapCanvas2.save();
        return newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        LogUtils.logDebug("我曹，这里面难道不走？？");
        // The overlay is created only once. Later drawables do not resize it, and the cast
        // requires the drawable to be a BitmapDrawable.
        if (getDrawable() != null && drawingBitmap == null)
        {
            scrawBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            //这个画布不会显示在界面上
            drawingBitmap = Bitmap.createBitmap(scrawBitmap.getWidth(), scrawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(drawingBitmap);
        }
        if (drawingBitmap != null && !drawingBitmap.isRecycled())
        {
            //一共绘制两次，这里用于绘制已经画好的图片，onTouchEvent只会绘制新的笔画
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(drawingBitmap, matrix, null);
            LogUtils.logDebug("我曹，绘制画布");
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Moves are ignored until bitmapCanvas exists, from setScrawBitmap or the first
            // onDraw with a drawable.
            case MotionEvent.ACTION_DOWN:
                // A new path starts at each touch-down even without a canvas, so a later ACTION_UP
                // always has a path to record.
                float[] point = toBitmapPoint(event);
                float x = point[0];
                float y = point[1];
                //表示先移动到落点
                lastX = x;
                lastY = y;
                currentPath = new Path();
                currentPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (bitmapCanvas == null)
                {
                    break;
                }
                //记录点的轨迹
                float[] movePoint = toBitmapPoint(event);
                currentX = movePoint[0];
                currentY = movePoint[1];
                // The previous point is the control point and the new point the end, and the whole
                // path since touch-down is redrawn on every move.
                currentPath.quadTo((lastX) / 1, (lastY) / 1, currentX, currentY);
                //如果开启了橡皮擦模式则使用橡皮擦
                bitmapCanvas.drawPath(currentPath, eraserMode ? erasePaint : drawPaint);
                //将坐标设置回上一个点
                lastX = currentX;
                lastY = currentY;
                // Triggers onDraw so the updated overlay is composited on screen.
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                //如果点中间没有按了，需要记录下来
                DrawPathEntry drawPathEntry = new DrawPathEntry(currentPath, (eraserMode ? erasePaint : drawPaint).getColor(), eraserMode);
                drawnPaths.add(drawPathEntry);
                break;
        }
        return true;
    }

    /**
     * Inverting the image matrix maps view points to bitmap pixels; with scale 2, translation
     * (100,50) and no padding, a touch at (300,250) becomes (100,100).
     */
    private float[] toBitmapPoint(MotionEvent event)
    {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    public void setPaintType(int paintType)
    {
        // Every call first leaves eraser mode. Types 1 to 6 set a pen colour and 7 turns the
        // eraser on while keeping the last pen colour; other values only return to drawing with
        // that colour.
        eraserMode = false;
        switch (paintType)
        {
            case 1:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                break;
            case 2:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
                break;
            case 3:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
                break;
            case 4:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
                break;
            case 5:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
                break;
            case 6:
                drawPaint.setColor(ContextCompat.getColor(getContext(), R.color.poplar));
                break;
            case 7:
                //开启橡皮擦模式
                eraserMode = true;
                break;
            default:
                break;
        }
    }

    /**
     * 设置涂鸦板的底图
     */
    public void setScrawBitmap(Bitmap bitmap)
    {
        this.scrawBitmap = bitmap;
        // Replaces the overlay with a blank bitmap the size of this image, so earlier strokes
        // disappear from the pixels but stay in drawnPaths. onDraw uses the displayed drawable's
        // matrix, so the overlay lines up when this bitmap has the same size as that drawable.
        drawingBitmap = Bitmap.createBitmap(scrawBitmap.getWidth(), scrawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(drawingBitmap);
    }


}
