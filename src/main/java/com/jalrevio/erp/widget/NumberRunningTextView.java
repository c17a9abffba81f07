/*
 * A TextView that shows a number by counting up to it from zero when setContent is called.
 * setContent can skip a string that repeats the last one, then animateByMode sends the string to
 * the decimal or the integer path according to mode. Both paths strip commas and the minus sign to
 * parse the magnitude, then put the sign back on the animation target. Values below a threshold,
 * or text that does not parse, are shown as given with no animation. Duration, mode, formatting,
 * the thresholds and repeat skipping are read once from XML attributes in the constructor.
 */
package com.jalrevio.erp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * <p>
 * 数字飞速跳动TextView
 * </p>
 *
 */
public class NumberRunningTextView extends TextView
{
    /**
     * 控制文本格式
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Animation length passed to ValueAnimator.setDuration, so in milliseconds; defaults to 1000.
     */
    private int duration;
    /**
     * When true, each decimal frame also goes through StringUtils.formatThousands; integer frames
     * never do.
     */
    private boolean useCustomFormat;
    /**
     * 0 selects animateDecimal and 1 selects animateInteger; any other value makes animateByMode
     * do nothing, so setContent leaves the old text showing.
     */
    private int mode;
    /**
     * Integer magnitudes below this (default 3) are shown directly, without animation.
     */
    private int minAnimateValue;
    private float minAnimateDecimal;
    /**
     * Last string accepted by setContent, read only when ignoreSameContent is true.
     */
    private String lastContent;
    //是否忽略相同的内容
    private boolean ignoreSameContent;

    public NumberRunningTextView(Context context)
    {
        this(context, null);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The numeric indexes passed to the getters are positions within
        // R.styleable.NumberRunningTextView, so they must follow that styleable's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberRunningTextView);
        duration = typedArray.getInt(0, 1000);
        mode = typedArray.getInt(4, 0);
        useCustomFormat = typedArray.getBoolean(5, true);
        ignoreSameContent = typedArray.getBoolean(3, true);
        minAnimateValue = typedArray.getInt(2, 3);
        // Defaults to 10 * 1.0f / 100 = 0.1f.
        minAnimateDecimal = typedArray.getFloat(1, 10 * 1.0f / 100);
        typedArray.recycle();
    }

    /**
     * 根据设置的模式运行不同的数字滚动效果
     * 0是按2位小数显示
     * 1按整数方式显示
     */
    private void animateByMode(String content)
    {
        if (mode == 0)
        {//按小数展示
            animateDecimal(content);
        } else if (mode == 1)
        {
            animateInteger(content);
        }
    }

    /**
     * 数字变化动画
     */
    public void animateDecimal(String content)
    {
        // Removing commas and the minus sign lets "-1,234.5" parse as 1234.5; the sign is put back
        // on the target below by checking content.contains("-").
        String value = content.replace(",", "");
        value = value.replace("-", "");
        try
        {
            BigDecimal bigDecimal = new BigDecimal(value);
            //如果小于最小值不使用数字滚动
            if (bigDecimal.floatValue() < minAnimateDecimal)
            {
                setText(content);
                return;
            }
            // BigDecimalEvaluator steps from 0 to the signed target, so "-1,234.5" counts down
            // from 0 to -1234.5.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(0), content.contains("-") ? bigDecimal.negate() : bigDecimal);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {

                    BigDecimal animatedValue = (BigDecimal) animation.getAnimatedValue();
                    //控制文本格式
                    String format = decimalFormat.format(Double.parseDouble(animatedValue.toString()));
                    if (useCustomFormat)
                    {
                        String newFormat = StringUtils.formatThousands(format);
                        setText(newFormat);
                    } else
                    {
                        setText(format);
                    }
                }
            });
            valueAnimator.start();
        } catch (NumberFormatException e)
        {
            LogUtils.logError(e.getMessage());
            setText(content);
        }

    }

    /**
     * 整形的滚动效果
     */
    public void animateInteger(String content)
    {
        String value = content.replace(",", "");
        value = value.replace("-", "");
        try
        {
            // parseInt rejects decimals such as "12.5" and values above Integer.MAX_VALUE, so both
            // fall to the catch and are shown as given.
            int target = Integer.parseInt(value);
            if (target < minAnimateValue)
            {
                setText(content);
                return;
            }
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofInt(0, content.contains("-") ? -target : target);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int value = (int) animation.getAnimatedValue();
                    // Frames are plain integers with no thousands separators, whatever
                    // useCustomFormat is set to.
                    setText(String.valueOf(value));
                }
            });
            valueAnimator.start();
        } catch (NumberFormatException e)
        {
            LogUtils.logError(e.getMessage());
            setText(content);
        }

    }

    /**
     * 设置需要变化的数字
     */
    public void setContent(String content)
    {
        // With skipping on, "5", "5", "6" animates, ignores the repeat, then animates again; an
        // empty lastContent always counts as a new value.
        if (ignoreSameContent)
        {
            //如果两个内容都相同，可以避免两次相同的动画，但是其它情况还是需要进行动画
            if (TextUtils.isEmpty(lastContent))
            {
                lastContent = content;
                animateByMode(content);
                return;
            } else
            {
                if (lastContent.equals(content))
                {
                    return;
                } else
                {
                    lastContent = content;
                }
            }
        }
        // Reached when skipping is off, so every call animates, repeats included, or when a
        // different string has just been stored in lastContent.
        animateByMode(content);
    }
}
