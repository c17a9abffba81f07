/*
 * Connects SinglePeopleFragment to its layout: the constructor looks up the search bar, the tip
 * text and the list by id and stores them in the fragment's fields, and unbind clears them again.
 */
package com.jalrevio.erp.work.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.CustomSearchActionBar;

public class SinglePeopleFragment_ViewBinding implements Unbinder {
    private SinglePeopleFragment target;

    @UiThread
    public SinglePeopleFragment_ViewBinding(SinglePeopleFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in its message.
        target.customSearchBar = Utils.findRequiredViewAsType(source, R.id.custom_search_bar, "field 'customSearchBar'", CustomSearchActionBar.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.rcvSchedulePeople = Utils.findRequiredViewAsType(source, R.id.rcv_schedule_people, "field 'rcvSchedulePeople'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SinglePeopleFragment target = this.target;
        // A second unbind fails here because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customSearchBar = null;
        target.tvTips = null;
        target.rcvSchedulePeople = null;
    }
}
