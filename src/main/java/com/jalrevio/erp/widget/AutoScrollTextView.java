/*
 * Shows notice titles one at a time in a TextSwitcher: the first title appears at once and the
 * next replaces it every 4.5 seconds through a self-reposting runnable. The constructor reads text
 * size and colour from styled attributes before setupAnimations registers this view as its own
 * factory, so makeView can build each single-line TextView from them. setData must supply a
 * non-empty list before the runnable or getCurrentAdbanner reads notices. The runnable stops
 * rescheduling itself while the view is not visible and is removed on detach.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.Notice;
import com.jalrevio.erp.utils.LogUtils;

import java.util.List;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * 新闻公告数据源
     */
    private List<Notice> notices;


    /**
     * 进入动画与离开动画
     */
    private Animation enterAnimation;
    private Animation exitAnimation;

    private FlipAnimation inFromTop;
    private FlipAnimation outToBottom;

    private FlipAnimation inFromBottom;
    private FlipAnimation outToTop;

    private float textSize;
    private int textColor;
    private int currentIndex;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView);
        // Attributes are read by position in the styleable array; the size comes back in pixels
        // (default 14 px) because makeView applies it with COMPLEX_UNIT_PX.
        textSize = a.getDimension(1, 14);
        textColor = a.getColor(0, Color.BLACK);
        a.recycle();
        // Must run after textSize and textColor are set, because setFactory immediately asks
        // makeView for the switcher's two child views.
        setupAnimations();
    }

    /**
     * Each flip lasts 800 ms and speeds up toward its end; with no fill-after, the child returns
     * to an untransformed state once the animation ends.
     */
    private FlipAnimation createFlip(float from, float to, boolean back, boolean hillUp) {
        FlipAnimation anima = new FlipAnimation(from, to, back, hillUp);
        anima.setDuration(800);
        anima.setFillAfter(false);
        anima.setInterpolator(new AccelerateInterpolator());
        return anima;
    }

    /**
     * 初始化动画
     */
    private void setupAnimations() {
        setFactory(this);
        // Entering flips end at 0 degrees, facing the viewer, and leaving flips start there; the
        // angle's sign and the last flag set which way the text turns and slides.
        inFromTop = createFlip(-90, 0, true, true);
        outToBottom = createFlip(0, 90, false, true);
        inFromBottom = createFlip(90, 0, true, false);
        outToTop = createFlip(0, -90, false, false);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.text_scroll_in);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.text_scroll_out);
        setInAnimation(enterAnimation);
        setOutAnimation(exitAnimation);
    }

    /**
     * Reinstalls the resource animations only when the current ones are different objects,
     * compared by reference, so nothing is replaced on every tick.
     */
    public void applyAnimations() {
        if (getInAnimation() != enterAnimation) {
            setInAnimation(enterAnimation);
        }
        if (getOutAnimation() != exitAnimation) {
            setOutAnimation(exitAnimation);
        }
    }

    @Override
    public View makeView() {
        LogUtils.logDebug("执行了几次？");
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine(true);
        textView.setTextColor(textColor);

        // Converts 10 dp into pixels for the right padding, e.g. 20 px at density 2.0, so
        // ellipsized text ends short of the edge.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        textView.setPadding(0, 0, marginRight, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logDebug("防止内存泄漏");
        // Without this, the pending runnable would keep reposting itself and advancing titles
        // after the view leaves the window.
        removeCallbacks(autoScrollRunnable);
    }

    /**
     * Advances with wraparound: with three notices the index runs 0, 1, 2, 0. Once hidden it stops
     * posting itself, and scrolling stays stopped until setData posts it again.
     */
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                applyAnimations();
                if (currentIndex < notices.size() - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
                setText(notices.get(currentIndex).Title);
                postDelayed(autoScrollRunnable, 4500L);
            } else {
                removeCallbacks(autoScrollRunnable);
            }
        }
    };

    /**
     * 设置动画等数据展示
     */
    public void setData(List<Notice> notices) {
        // Null or empty input is ignored, so the previous list and any running cycle are left as
        // they were.
        if (notices == null || notices.isEmpty()) {
            return;
        }
        this.notices = notices;
        currentIndex = 0;
        setText(notices.get(0).Title);
        // Removing first keeps repeated setData calls from stacking runnables, each of which would
        // advance the index.
        removeCallbacks(autoScrollRunnable);
        postDelayed(autoScrollRunnable, 4500L);
    }

    /**
     * Returns the notice whose title is shown; it needs an earlier setData call with a non-empty
     * list, because notices stays null until then.
     */
    public Notice getCurrentAdbanner() {
        return notices.get(currentIndex);
    }


    /**
     * Turns the child about the X axis while sliding it vertically by half the switcher's height.
     */
    class FlipAnimation extends Animation {

        private final boolean isIn;
        private final boolean isUp;
        private Camera camera;
        private float pivotX;
        private float pivotY;
        private final float fromDegrees;
        private final float toDegrees;


        public FlipAnimation(float fromDegrees, float toDegrees, boolean isIn, boolean isUp) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.isIn = isIn;
            this.isUp = isUp;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolated time: from -90 to 0 at time 0.5 gives -45 degrees.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            float centerX = pivotX;
            float centerY = pivotY;
            Camera camera = this.camera;

            int direction = this.isUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();
            camera.save();
            if (isIn) {
                // With centerY 20 and direction 1, an entering view slides from -20 to 0 and a
                // leaving one from 0 to 20.
                camera.translate(0, direction * centerY * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, direction * centerY * interpolatedTime, 0);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the origin to the centre before and back after makes the rotation pivot on
            // the view's middle, not its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The camera exists only after initialize, which the animation framework calls before
            // applyTransformation.
            camera = new Camera();
            // Uses the switcher's size rather than the width and height passed in; integer
            // division truncates, so a height of 41 gives a pivot of 20.
            pivotY = AutoScrollTextView.this.getHeight() / 2;
            pivotX = AutoScrollTextView.this.getWidth() / 2;
        }
    }
}
