/*
 * Forwards unchanged to SpanTextBuilder: one object method with longer parameter names and two
 * top-level spanString overloads, so Kotlin callers reach the same span building without naming
 * that class.
 */
package com.jalrevio.erp.utils

import android.text.SpannableStringBuilder

/**
 * The two-colour text of [SpanTextBuilder] with the parameter names its Kotlin callers use.
 */
object SpTextBuilderAlias {
    fun buildColoredText(
        text: String?, backgroundColor: Int, textSize: Int,
        replacementText: String?, replacementColor: Int, replacementTextSize: Int
    ): SpannableStringBuilder =
        SpanTextBuilder.buildColoredText(text, backgroundColor, textSize, replacementText, replacementColor, replacementTextSize)
}

fun spanString(x: String?, colorX: Int, sizeX: Int, y: String?, colorY: Int, sizeY: Int): SpannableStringBuilder =
    SpanTextBuilder.spanString(x, colorX, sizeX, y, colorY, sizeY)

/**
 * This overload differs only by the extra y string, which passes straight through.
 */
fun spanString(x: String?, y: String?, colorX: Int, sizeX: Int, z: String?, colorY: Int, sizeY: Int): SpannableStringBuilder =
    SpanTextBuilder.spanString(x, y, colorX, sizeX, z, colorY, sizeY)
