/*
 * Adapts TypedArray.getIndex to a function for mapping positions to set attributes.
 */
package com.jalrevio.erp.widget

import android.content.res.TypedArray

internal class MemoAttrIndexMapper(
    private val array: TypedArray
) : (Int) -> Int {

    override operator fun invoke(index: Int): Int = array.getIndex(index)

}
