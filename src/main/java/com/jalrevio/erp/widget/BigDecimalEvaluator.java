/*
 * Interpolates exactly: start plus fraction times the difference, so 10 to 20 at 0.25 gives 12.50.
 */
package com.jalrevio.erp.widget;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

/**
 * Interpolates between two BigDecimal values for NumberRunningTextView's animation.
 */
public class BigDecimalEvaluator implements TypeEvaluator<BigDecimal> {
    @Override
    public BigDecimal evaluate(float fraction, BigDecimal startValue, BigDecimal endValue) {
        // Float.toString keeps the fraction's short decimal digits.
        return startValue.add(endValue.subtract(startValue).multiply(new BigDecimal(Float.toString(fraction))));
    }
}
