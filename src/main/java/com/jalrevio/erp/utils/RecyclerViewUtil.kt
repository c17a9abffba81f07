/*
 * Gives a RecyclerView one of four layouts: a vertical list, a horizontal list, a grid, or a
 * vertical list that does not scroll by itself. Helpers also clear decorations, turn off change
 * animations and stop touch splitting. The many named set-ups each forward to vertical,
 * horizontal, grid or nested. The object's methods do nothing when given a null view. Each set-up
 * replaces the layout manager set before, so after two set-ups only the last holds.
 */
package com.jalrevio.erp.utils

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Sets up a RecyclerView's layout. The callers name the same few set-ups in many ways: a
 * vertical list, a horizontal list, a grid, and a picture grid of three columns.
 */
object RecyclerViewUtil {

    @JvmStatic
    fun vertical(recyclerView: RecyclerView?) {
        // When the view is null, nothing is assigned.
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)
    }

    @JvmStatic
    fun horizontal(recyclerView: RecyclerView?) {
        // reverseLayout is false, so the first item sits at the start edge.
        recyclerView?.layoutManager =
            LinearLayoutManager(recyclerView?.context, LinearLayoutManager.HORIZONTAL, false)
    }

    @JvmStatic
    fun grid(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) {
        // spanCount and orientation are passed as given. GridLayoutManager throws
        // IllegalArgumentException for a span count below 1.
        recyclerView?.layoutManager = GridLayoutManager(recyclerView?.context, spanCount, orientation, false)
    }

    /** A vertical list that scrolls with its enclosing container rather than on its own. */
    @JvmStatic
    fun nested(recyclerView: RecyclerView?) {
        vertical(recyclerView)
        recyclerView?.isNestedScrollingEnabled = false
    }

    /**
     * The names from here to resetRecyclerView all give a one-column vertical list. They set only
     * the layout manager, so the adapter and decorations stay as they were.
     */
    @JvmStatic fun setup(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setUp(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun init(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initRecyclerView(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupRecyclerView(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupRecycler(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initRefreshRecyclerView(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initVertical(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupVertical(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupVerticalLayout(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun prepare(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initLayoutManager(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupLayoutManager(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initLinear(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initLinearLayout(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupLinear(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setLinearLayout(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setLinearManager(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setLinearLayoutManager(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupList(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun setupTemplateList(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun initRecordList(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun reset(recyclerView: RecyclerView?) = vertical(recyclerView)
    @JvmStatic fun resetRecyclerView(recyclerView: RecyclerView?) = vertical(recyclerView)
    /**
     * Vertical layout with nested scrolling off, as nested does.
     */
    @JvmStatic fun setupNestedList(recyclerView: RecyclerView?) = nested(recyclerView)
    /**
     * These three give a horizontal linear list.
     */
    @JvmStatic fun initHorizontal(recyclerView: RecyclerView?) = horizontal(recyclerView)
    @JvmStatic fun setupHorizontal(recyclerView: RecyclerView?) = horizontal(recyclerView)
    @JvmStatic fun setupHorizontalLayout(recyclerView: RecyclerView?) = horizontal(recyclerView)
    /**
     * Both give three columns filled top to bottom, so seven pictures fill rows of 3, 3 and 1.
     */
    @JvmStatic fun initPictureList(recyclerView: RecyclerView?) = grid(recyclerView, 3, RecyclerView.VERTICAL)
    @JvmStatic fun setupLayout(recyclerView: RecyclerView?) = grid(recyclerView, 3, RecyclerView.VERTICAL)
    /**
     * Overload of setup: with a span count and orientation it builds a grid; without them it gives
     * a vertical list.
     */
    @JvmStatic fun setup(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun setupGrid(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun initGrid(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun initGridLayout(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun setGridLayout(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun setGridManager(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)
    @JvmStatic fun setGridLayoutManager(recyclerView: RecyclerView?, spanCount: Int, orientation: Int) = grid(recyclerView, spanCount, orientation)

    /** Removes every item decoration, so a reused list does not collect them. */
    @JvmStatic
    fun clearDecorations(recyclerView: RecyclerView?) {
        // Removing index 0 until the count is 0 clears them all, so three decorations take three
        // passes. A null view counts as 0 and ends the loop at once.
        while ((recyclerView?.itemDecorationCount ?: 0) > 0) {
            recyclerView?.removeItemDecorationAt(0)
        }
    }

    /** Rows are redrawn in place on change, without the cross-fade. */
    @JvmStatic
    fun disableChangeAnimation(recyclerView: RecyclerView?) {
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /** Touches are not split between rows, so two rows cannot be tapped at once. */
    @JvmStatic
    fun disableMultiTouch(recyclerView: RecyclerView?) {
        // With splitting off, the ViewGroup sends later pointers to the row the first finger
        // touched.
        recyclerView?.isMotionEventSplittingEnabled = false
    }
}

/** The set-ups of [RecyclerViewUtil] under the name part of the callers use. */
typealias RecyclerHelper = RecyclerViewUtil

/**
 * Extensions over the same helpers, for calls written on the view itself.
 */
fun RecyclerView.setupLinearLayout() = RecyclerViewUtil.vertical(this)

fun RecyclerView.setupNoScroll() = RecyclerViewUtil.nested(this)

/**
 * Clearing before adding keeps one divider however often this runs: a second call removes the
 * first divider and adds a new one, leaving a count of 1. It also removes decorations added by
 * other code.
 */
fun RecyclerView.setupLinearLayoutWithDivider() {
    RecyclerViewUtil.vertical(this)
    RecyclerViewUtil.clearDecorations(this)
    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
}
