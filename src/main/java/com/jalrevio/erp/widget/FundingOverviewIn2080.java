/*
 * Draws a funding chart as two stacked bar columns with leader lines and amount labels, plus fee,
 * special-receipt and tax blocks hanging below the main area. setFundingData takes the amounts,
 * picks a mode from the sign of left and whether the main amounts are all zero, turns the amounts
 * into fractions of one total, builds the two-line caption and requests a redraw. onDraw then
 * places every block as a fraction of the view's width and height. Until setFundingData reaches
 * mode 1 or 2, only the default bottom bitmap is drawn.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.NumberUtils;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SpanTextBuilder;

//资金总览 控件
public class FundingOverviewIn2080 extends View {

    /**
     * Drawn in every mode at the lower-left corner of the main area.
     */
    private Bitmap baseBitmap;
    /**
     * Decoded only once data reaches mode 1 or 2, and drawn beside the caption.
     */
    private Bitmap refundBitmap;

    /**
     * Takes a new colour before each block is filled.
     */
    private Paint fillPaint;
    /**
     * Draws both the leader lines and the 14sp label text.
     */
    private Paint strokePaint;
    /**
     * Used only to lay out the caption StaticLayout; its centre alignment is set once in
     * initPaints.
     */
    private TextPaint labelPaint;
    /**
     * Caption showing the available amount, rebuilt on every setFundingData call and drawn under a
     * canvas translation.
     */
    private StaticLayout textLayout;

    //0：无数据；1：可用资金不为负；2：可用资金为负
    private int mode = 0;

    //左右两列色块之间的间距
    private float gapOffset;

    /**
     * Absolute values of the inputs; the labels print these, so a negative input is shown without
     * its sign.
     */
    private double advanceAmount;
    private double receiptAmount;
    private double feeAmount;
    private double paymentAmount;
    private double specialReceiptAmount;
    private double taxAmount;

    /**
     * Fractions of leftBaseHeight, set in setFundingData and read in onDraw. The fee,
     * special-receipt and tax fractions use the same total as the main blocks, so every block
     * shares one scale.
     */
    private float advanceRatio;
    private float receiptRatio;
    private float feeRatio;
    private float refundRatio;
    private float paymentRatio;
    private float specialReceiptRatio;
    private float taxRatio;

    /**
     * Parsed only when data reaches mode 1 or 2, the only modes that paint coloured blocks.
     */
    private int advanceColor;
    private int receiptColor;
    private int feeColor;
    private int refundColor;
    private int paymentColor;
    private int blueColor;
    private int taxColor;
    /**
     * Allocated once and refilled by getTextBounds on each draw to measure a label's height.
     */
    private Rect feeTextBounds;
    private Rect specialTextBounds;
    private Rect taxTextBounds;

    public FundingOverviewIn2080(Context context) {
        this(context, null);
    }

    public FundingOverviewIn2080(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundingOverviewIn2080(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so initPaints runs once for each instance whatever
     * constructor is used.
     */
    public FundingOverviewIn2080(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Creates the paints, decodes the default bitmap and allocates the bounds rects; onDraw uses
     * these in every mode, including mode 0 before any data is set.
     */
    private void initPaints() {
        //初始化画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(ScreenUtils.spToPx(14));
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        //初始化默认底部图
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_fund_account);

        feeTextBounds = new Rect();
        specialTextBounds = new Rect();
        taxTextBounds = new Rect();
    }

    /**
     * Parameters arrive in the order fee, receipt, advance, payment, left, specialReceipt, tax.
     * Only left keeps its sign, because it picks the mode: negative gives mode 2, otherwise mode
     * 1, and mode 0 when there is nothing to scale by. Each call that reaches mode 1 or 2
     * recomputes every ratio.
     */
    public void setFundingData(double fee, double receipt, double advance, double payment,
                               double left, double specialReceipt, double tax) {

        advanceAmount = Math.abs(advance);
        receiptAmount = Math.abs(receipt);
        feeAmount = Math.abs(fee);
        paymentAmount = Math.abs(payment);
        specialReceiptAmount = Math.abs(specialReceipt);
        taxAmount = Math.abs(tax);

        SpannableStringBuilder sb = SpanTextBuilder.buildStyledText(
                "可用资金" + "\n",
                R.color.colorPrimary, ScreenUtils.spToPx(14), true,
                NumberUtils.formatGroupedInteger(left),
                R.color.colorPrimary, ScreenUtils.spToPx(18));

        // Lays the caption out 800 px wide with spacing multiplier 1 and no extra spacing; it is
        // built even when the mode ends up 0, in which case onDraw never draws it.
        textLayout = new StaticLayout(sb, labelPaint, 800, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        // specialReceipt and tax are not part of this test, so a call where only they are non-zero
        // still goes on to the ratio branches.
        if (feeAmount == 0 && receiptAmount == 0 && advanceAmount == 0 && paymentAmount == 0 && left == 0) {
            //所有条目都没有值，则模式为0
            mode = 0;
        } else {
            double allAmount;
            // Negative left: the payment bar fills the whole right column, and the left column
            // stacks the shortfall, advance and receipt within the same height. Example: payment
            // 1000, left -200, advance 300 give refund 0.2, advance 0.3 and receipt 1 - 0.3 - 0.2
            // = 0.5.
            if (left < 0) {
                allAmount = paymentAmount;
                mode = 2;
                // payment is an absolute value, so this catches exactly zero, the one value the
                // divisions below cannot take.
                if (paymentAmount <= 0) {
                    mode = 0;
                    // Requests a redraw before returning, so the view shows mode 0.
                    invalidate();
                    return;
                }
                paymentRatio = 1;
                refundRatio = (float) (Math.abs(left) / paymentAmount);
                advanceRatio = (float) (advanceAmount / paymentAmount);
                // Receipt gets whatever height refund and advance leave; receiptAmount itself is
                // only printed, never scaled.
                receiptRatio = 1 - advanceRatio - refundRatio;
            } else {
                mode = 1;
                // Non-negative left: the right column stacks left (the refund block) above
                // payment, and the two fractions sum to 1. Example: payment 600 and left 400 give
                // total 1000, payment 0.6 and refund 0.4; advance 250 then gives advance 0.25 and
                // receipt 0.75.
                allAmount = paymentAmount + left;
                if (allAmount > 0) {
                    paymentRatio = (float) (paymentAmount / allAmount);
                    refundRatio = (float) (left / allAmount);
                    advanceRatio = (float) (advanceAmount / allAmount);
                    // The left column here holds only advance and receipt, so receipt takes the
                    // rest of its height.
                    receiptRatio = 1 - advanceRatio;
                } else {
                    // Both payment and left are zero here while fee, receipt or advance is not, so
                    // there is no total to divide by and the view falls back to mode 0.
                    mode = 0;
                    invalidate();
                    return;
                }
            }

            // The hanging blocks use the same total, so fee 100 against a total of 1000 draws a
            // block one tenth of leftBaseHeight tall; their height is not bounded by the main
            // area.
            feeRatio = (float) (feeAmount / allAmount);
            specialReceiptRatio = (float) (specialReceiptAmount / allAmount);
            taxRatio = (float) (taxAmount / allAmount);

            // Decoded again on every call that reaches this point.
            refundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_active_fund_account);

            //解析各色块的颜色
            advanceColor = Color.parseColor("#93FFF0");
            receiptColor = Color.parseColor("#0BD2B5");
            feeColor = Color.parseColor("#07B59C");
            refundColor = Color.parseColor("#FFDF96");
            paymentColor = Color.parseColor("#FF7936");
            blueColor = Color.parseColor("#0CADCD");
            taxColor = Color.parseColor("#FFB227");
        }
        invalidate();//重新走onDraw()
    }

    /**
     * Each mode draws its blocks in a fixed order, and later draws cover earlier ones where they
     * overlap; the bottom bitmap therefore comes after the left column's lower blocks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //整体宽度 = 画布宽度
        int canvasWidth = getWidth();
        //整体高度 = 画布高度
        int canvasHeight = getHeight();

        //色块宽度、色块区域高度、左侧色块起始横坐标、色块区域顶部
        float rightBlankOffset = (float) (0.1 * canvasWidth);
        // rightBlankOffset is the width of every bar. In a 1000 x 1000 view the left bar spans x
        // 400 to 500 and y 270 to 810, the right bar starts at x 500 plus gapOffset, and the
        // hanging blocks start at y 810.
        float leftBaseHeight = (int) (canvasHeight * 0.54);
        float leftBaseStart = (int) (canvasWidth * 0.4);
        float leftBaseTop = (int) (canvasHeight * 0.27);

        // Left leader lines run from 5% to 45% of the width, reaching into the left bar, and left
        // labels start at their left end.
        float leftLabelStart = (float) (0.05 * canvasWidth);
        float leftLabelEnd = (float) (0.45 * canvasWidth);

        // Right leader lines run from 55% to 95% of the width; right labels start at 62%.
        float rightBaseStart = (float) (0.55 * canvasWidth);
        float rightLabelEnd = (float) (0.95 * canvasWidth);

        // Mode 1 puts advance and receipt in the left column and the caption above the right
        // column; mode 2 moves the shortfall and caption to the left column and fills the right
        // column with payment.
        switch (mode) {
            case 1:
                //画左边的高度占比线及其标签
                double textOffset = 0.01;
                // Labels above a line sit textOffset (1% of the height) above it. A zero ratio
                // skips the block together with its line and label.
                if (advanceRatio != 0) {
                    fillPaint.setColor(advanceColor);
                    canvas.drawRect(leftBaseStart, leftBaseTop,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight * advanceRatio, fillPaint);
                    // Each leader line sits at the vertical middle of its block: with top 270,
                    // height 540 and advance 0.25 it lands at 270 + 0.125 * 540 = 337.5.
                    float advanceLabelHeight = (float) (leftBaseTop + advanceRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, advanceLabelHeight, leftLabelEnd, advanceLabelHeight, strokePaint);
                    String text = "垫资:" + NumberUtils.formatGroupedInteger(advanceAmount);
                    canvas.drawText(text, leftLabelStart, (float) (advanceLabelHeight - canvasHeight * textOffset), strokePaint);
                }

                if (receiptRatio != 0) {
                    fillPaint.setColor(receiptColor);
                    // Receipt starts where advance ends and runs to the bottom of the main area.
                    canvas.drawRect(leftBaseStart, leftBaseTop + advanceRatio * leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight, fillPaint);
                    float receiptLabelHeight = (float) (leftBaseTop + advanceRatio * leftBaseHeight + receiptRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, receiptLabelHeight, leftLabelEnd, receiptLabelHeight, strokePaint);
                    String text = "收款:" + NumberUtils.formatGroupedInteger(receiptAmount);
                    canvas.drawText(text, leftLabelStart, (float) (receiptLabelHeight - canvasHeight * textOffset), strokePaint);
                }

                if (feeRatio != 0) {
                    fillPaint.setColor(feeColor);
                    // Fee hangs below the main area, starting at its bottom edge.
                    canvas.drawRect(leftBaseStart, leftBaseTop + leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight + feeRatio * leftBaseHeight, fillPaint);
                    float feeLabelHeight = (float) (leftBaseTop + leftBaseHeight + feeRatio * 0.5 * leftBaseHeight);

                    canvas.drawLine(leftLabelStart, feeLabelHeight, leftLabelEnd, feeLabelHeight, strokePaint);
                    String text = "管理费:" + NumberUtils.formatGroupedInteger(feeAmount);
                    // With no special-receipt block below, the fee text goes under its line, its
                    // baseline at the line plus the text's measured height plus half of
                    // textOffset; otherwise it sits above the line.
                    if (specialReceiptAmount == 0) {
                        strokePaint.getTextBounds(text, 0, text.length(), feeTextBounds);
                        canvas.drawText(text, leftLabelStart, (float) (feeLabelHeight + (feeTextBounds.bottom - feeTextBounds.top) + canvasHeight * (textOffset / 2)), strokePaint);
                    } else {
                        canvas.drawText(text, leftLabelStart, (float) (feeLabelHeight - canvasHeight * textOffset), strokePaint);
                    }
                }
                if (specialReceiptRatio != 0) {
                    fillPaint.setColor(blueColor);
                    // Special receipt stacks directly under the fee block; with fee 0 it starts at
                    // the main area's bottom.
                    canvas.drawRect(leftBaseStart, leftBaseTop + leftBaseHeight + feeRatio * leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight + (feeRatio + specialReceiptRatio) * leftBaseHeight, fillPaint);
                    float specicalReceiptHeight = (float) (leftBaseTop + leftBaseHeight + (feeRatio + specialReceiptRatio * 0.5) * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, specicalReceiptHeight, leftLabelEnd, specicalReceiptHeight, strokePaint);
                    String text = "特殊收款:" + NumberUtils.formatGroupedInteger(specialReceiptAmount);
                    strokePaint.getTextBounds(text, 0, text.length(), specialTextBounds);
                    // This text always goes below its line, its baseline at the text height minus
                    // half of textOffset beneath it.
                    canvas.drawText(text, leftLabelStart, (float) (specicalReceiptHeight + (specialTextBounds.bottom - specialTextBounds.top) - canvasHeight * (textOffset / 2)), strokePaint);
                }

                //放置底部的图片
                canvas.drawBitmap(baseBitmap, leftLabelStart, leftBaseTop + leftBaseHeight, fillPaint);

                //画右边的高度占比线及其标签
                if (refundRatio != 0) {
                    fillPaint.setColor(refundColor);
                    // The right column's left edge is the left bar's right edge plus gapOffset;
                    // refund fills it from the top down.
                    canvas.drawRect(leftBaseStart + rightBlankOffset + gapOffset, leftBaseTop, leftBaseStart + rightBlankOffset + gapOffset + rightBlankOffset,
                            leftBaseTop + refundRatio * leftBaseHeight, fillPaint);
                    // The bitmap and caption appear in mode 1 only when left is positive, since
                    // refundRatio is zero otherwise.
                    canvas.drawBitmap(refundBitmap, canvasWidth * 0.4F, canvasHeight * 0.05F, strokePaint);

                    // save and restore confine the translation to the caption, so the blocks that
                    // follow are drawn in the original coordinates.
                    canvas.save();
                    canvas.translate(canvasWidth * 0.55f, canvasHeight * 0.06f);
                    textLayout.draw(canvas);
                    canvas.restore();
                }

                if (paymentRatio != 0) {
                    fillPaint.setColor(paymentColor);
                    // Payment fills from the bottom of the refund block to the bottom of the main
                    // area.
                    canvas.drawRect(leftBaseStart + rightBlankOffset + gapOffset, leftBaseTop + refundRatio * leftBaseHeight,
                            leftBaseStart + rightBlankOffset + gapOffset + rightBlankOffset, leftBaseTop + leftBaseHeight, fillPaint);
                    float refundLabelHeight = (float) (leftBaseTop + refundRatio * leftBaseHeight + paymentRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(rightBaseStart, refundLabelHeight, rightLabelEnd, refundLabelHeight, strokePaint);
                    String text = "付款:" + NumberUtils.formatGroupedInteger(paymentAmount);
                    canvas.drawText(text, (float) (canvasWidth * 0.62),
                            (float) (refundLabelHeight - canvasHeight * textOffset), strokePaint);
                }
                if (taxRatio != 0) {
                    fillPaint.setColor(taxColor);
                    // Tax hangs under the right column from the main area's bottom, and its text
                    // goes below the line like the fee text.
                    canvas.drawRect(leftBaseStart + rightBlankOffset + gapOffset, leftBaseTop + leftBaseHeight,
                            leftBaseStart + rightBlankOffset + gapOffset + rightBlankOffset, leftBaseTop + leftBaseHeight + leftBaseHeight * taxRatio, fillPaint);
                    float taxLabelHeight = (float) (leftBaseTop + leftBaseHeight + taxRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(rightBaseStart, taxLabelHeight, rightLabelEnd, taxLabelHeight, strokePaint);
                    String text = "赶工奖税金:" + NumberUtils.formatGroupedInteger(taxAmount);
                    strokePaint.getTextBounds(text, 0, text.length(), taxTextBounds);
                    canvas.drawText(text, (float) (canvasWidth * 0.62),
                            (float) (taxLabelHeight + (taxTextBounds.bottom - taxTextBounds.top) + canvasHeight * (textOffset / 2)), strokePaint);
                }
                break;
            // Mode 2: left is negative, so refundRatio is always positive here and the caption and
            // bitmap are always drawn, shifted left to 31% and 45% of the width.
            case 2:
                //画左边的高度占比线及其标签
                if (refundRatio != 0) {
                    fillPaint.setColor(refundColor);
                    canvas.drawRect(leftBaseStart, leftBaseTop,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight * refundRatio, fillPaint);
                    canvas.drawBitmap(refundBitmap, canvasWidth * 0.31F, canvasHeight * 0.05F, strokePaint);

                    canvas.save();
                    canvas.translate(leftLabelEnd, canvasHeight * 0.06f);
                    textLayout.draw(canvas);
                    canvas.restore();
                }
                if (advanceRatio != 0) {
                    fillPaint.setColor(advanceColor);
                    // Advance starts below the refund block and receipt runs from advance's end to
                    // the bottom, so the three heights add up to leftBaseHeight.
                    canvas.drawRect(leftBaseStart, leftBaseTop + refundRatio * leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + (advanceRatio + refundRatio) * leftBaseHeight, fillPaint);
                    float advanceLabelHeight = (float) (leftBaseTop + refundRatio * leftBaseHeight + advanceRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, advanceLabelHeight, leftLabelEnd, advanceLabelHeight, strokePaint);
                    String text = "垫资:" + NumberUtils.formatGroupedInteger(advanceAmount);
                    // These are the same 1% and 0.5% offsets as in mode 1, written as literals
                    // because textOffset is only assigned in case 1.
                    canvas.drawText(text, leftLabelStart, (float) (advanceLabelHeight - canvasHeight * 0.01), strokePaint);
                }
                if (receiptRatio != 0) {
                    fillPaint.setColor(receiptColor);
                    canvas.drawRect(leftBaseStart, leftBaseTop + (advanceRatio + refundRatio) * leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight, fillPaint);
                    float receiptLabelHeight = (float) (leftBaseTop + (advanceRatio + refundRatio) * leftBaseHeight + receiptRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, receiptLabelHeight, leftLabelEnd, receiptLabelHeight, strokePaint);
                    String text = "收款:" + NumberUtils.formatGroupedInteger(receiptAmount);
                    canvas.drawText(text, leftLabelStart, (float) (receiptLabelHeight - canvasHeight * 0.01), strokePaint);
                }
                if (feeRatio != 0) {
                    fillPaint.setColor(feeColor);
                    canvas.drawRect(leftBaseStart, leftBaseTop + leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight + feeRatio * leftBaseHeight, fillPaint);
                    float feeLabelHeight = (float) (leftBaseTop + leftBaseHeight + feeRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, feeLabelHeight, leftLabelEnd, feeLabelHeight, strokePaint);
                    String text = "管理费:" + NumberUtils.formatGroupedInteger(feeAmount);
                    // Same placement rule as mode 1: below the line when there is no
                    // special-receipt block, above it otherwise.
                    if (specialReceiptAmount == 0) {
                        strokePaint.getTextBounds(text, 0, text.length(), feeTextBounds);
                        canvas.drawText(text, leftLabelStart, (float) (feeLabelHeight + (feeTextBounds.bottom - feeTextBounds.top) + canvasHeight * 0.005), strokePaint);
                    } else {
                        canvas.drawText(text, leftLabelStart, (float) (feeLabelHeight - canvasHeight * 0.01), strokePaint);
                    }
                }
                if (specialReceiptRatio != 0) {
                    fillPaint.setColor(blueColor);
                    canvas.drawRect(leftBaseStart, leftBaseTop + leftBaseHeight + feeRatio * leftBaseHeight,
                            leftBaseStart + rightBlankOffset, leftBaseTop + leftBaseHeight + (feeRatio + specialReceiptRatio) * leftBaseHeight, fillPaint);
                    float specicalReceiptHeight = (float) (leftBaseTop + leftBaseHeight + (feeRatio + specialReceiptRatio * 0.5) * leftBaseHeight);
                    canvas.drawLine(leftLabelStart, specicalReceiptHeight, leftLabelEnd, specicalReceiptHeight, strokePaint);
                    String text = "特殊收款:" + NumberUtils.formatGroupedInteger(specialReceiptAmount);
                    strokePaint.getTextBounds(text, 0, text.length(), specialTextBounds);
                    canvas.drawText(text, leftLabelStart, (float) (specicalReceiptHeight + (specialTextBounds.bottom - specialTextBounds.top) - canvasHeight * 0.005), strokePaint);
                }

                //放置底部的图片
                canvas.drawBitmap(baseBitmap, leftLabelStart, leftBaseTop + leftBaseHeight, fillPaint);

                //画右边的高度占比线及其标签
                if (paymentRatio != 0) {
                    fillPaint.setColor(paymentColor);
                    // Payment fills the whole main height of the right column, matching
                    // paymentRatio 1.
                    canvas.drawRect(leftBaseStart + rightBlankOffset + gapOffset, leftBaseTop, leftBaseStart + rightBlankOffset + gapOffset + rightBlankOffset,
                            leftBaseTop + leftBaseHeight, fillPaint);
                    // With paymentRatio 1 the line lands at the middle, leftBaseTop + 0.5 *
                    // leftBaseHeight.
                    float refundLabelHeight = (float) (leftBaseTop + paymentRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(rightBaseStart, refundLabelHeight, rightLabelEnd, refundLabelHeight, strokePaint);
                    String text = "付款:" + NumberUtils.formatGroupedInteger(paymentAmount);
                    canvas.drawText(text, (float) (canvasWidth * 0.62),
                            (float) (refundLabelHeight - canvasHeight * 0.01), strokePaint);
                }
                if (taxRatio != 0) {
                    fillPaint.setColor(taxColor);
                    canvas.drawRect(leftBaseStart + rightBlankOffset + gapOffset, leftBaseTop + leftBaseHeight,
                            leftBaseStart + rightBlankOffset + gapOffset + rightBlankOffset, leftBaseTop + leftBaseHeight + leftBaseHeight * taxRatio, fillPaint);
                    float taxLabelHeight = (float) (leftBaseTop + leftBaseHeight + taxRatio * 0.5 * leftBaseHeight);
                    canvas.drawLine(rightBaseStart, taxLabelHeight, rightLabelEnd, taxLabelHeight, strokePaint);
                    String text = "赶工奖税金:" + NumberUtils.formatGroupedInteger(taxAmount);
                    strokePaint.getTextBounds(text, 0, text.length(), taxTextBounds);
                    canvas.drawText(text, (float) (canvasWidth * 0.62),
                            (float) (taxLabelHeight + (taxTextBounds.bottom - taxTextBounds.top) + canvasHeight * 0.005), strokePaint);
                }
                break;
            // Mode 0, and any other value, draws only the default bitmap at the bottom-left of the
            // main area.
            default:
                canvas.drawBitmap(baseBitmap, leftLabelStart, leftBaseTop + leftBaseHeight, fillPaint);
                break;
        }
    }

}
