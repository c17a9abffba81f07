/*
 * Lets the user pick several people from a contact list and hands the picked set back through an
 * event. The pre-picked list comes from the fragment arguments and becomes schedulePeople, which
 * is both the horizontal strip's data and the list sent on confirm. searchResults backs the
 * vertical list; the initial contact fetch fills it first, and keyword searches refill it later.
 * Each contact's select flag mirrors membership in schedulePeople, so toggling a row, removing a
 * chip and loading results all update the flag and the list together before refreshing the confirm
 * button. The ready flag is true for the initial load and false after a search, which decides
 * whether an empty result shows the retry text or the not-found text.
 */
package com.jalrevio.erp.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.greendao.UserInfo;
import com.jalrevio.erp.utils.SpanTextBuilder;
import com.jalrevio.erp.utils.AnimationEndListener;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.RecyclerViewUtil;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.StringUtils;
import com.jalrevio.erp.widget.CustomSearchActionBar;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import api.ApiRequest;
import api.ContactApi;

import callback.JsonCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MultiPeopleFragment extends BaseSwipeBackFragment {
    @BindView(R.id.custom_search_bar)
    CustomSearchActionBar customSearchBar;
    @BindView(R.id.rcv_multi_selected)
    RecyclerView rcvMultiSelected;
    @BindView(R.id.rcv_schedule_people)
    RecyclerView rcvSchedulePeople;
    @BindView(R.id.btn_schedule_ok)
    TextView btnScheduleOk;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Decides which event code the confirm button posts; it is read once from the arguments.
     */
    private int peopleType;
    /**
     * Both lists are held by adapters by reference, so they are cleared and refilled in place;
     * assigning a new list would leave an adapter showing the old one.
     */
    private ArrayList<UserInfo> schedulePeople, searchResults;
    private CommonAdapter<UserInfo> scheduleAdapter, selectedAdapter;
    private Animation hideAnimation;
    private String keyword;
    private boolean ready;
    /**
     * Subscription of the initial contact fetch, kept so onDestroyView can cancel it and no
     * response is handled after the view is gone.
     */
    private Disposable initDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi_people;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs before the lists are set up and only fixes the pre-picked list and the button
        // state. A missing or empty list is replaced by a new empty ArrayList, so later code can
        // add to schedulePeople without a null check.
        Bundle mBundle = getArguments();
        schedulePeople = mBundle.getParcelableArrayList("SCHEDULE_PEOPLE");
        peopleType = mBundle.getInt("peopleType");
        if (null != schedulePeople && !schedulePeople.isEmpty()) {
            // Same label and enabled rule as updateConfirmButton, applied here before any adapter
            // exists.
            btnScheduleOk.setText(StringUtils.joinNonNull("确定(", schedulePeople.size(), ")"));
            btnScheduleOk.setEnabled(true);
        } else {
            schedulePeople = new ArrayList<>();
            btnScheduleOk.setText("确定");
            btnScheduleOk.setEnabled(false);
        }
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // searchResults must exist before initAdapters runs, because scheduleAdapter keeps this
        // exact list instance.
        searchResults = new ArrayList<>();
        RecyclerViewUtil.initVertical(rcvSchedulePeople);
        RecyclerViewUtil.initHorizontal(rcvMultiSelected);
        initAdapters();
        rcvSchedulePeople.setAdapter(scheduleAdapter);
        rcvMultiSelected.setAdapter(selectedAdapter);
        // ready is set before the fetch, so an empty or failed initial load shows the retry text
        // and not the not-found text, which would have no keyword to quote.
        showLoading();
        ready = true;
        // The fetch runs on the io scheduler and its callbacks are posted to the main thread, so
        // they run after this method returns. By then initListeners and hideAnimation, which the
        // callbacks rely on, are set up.
        ContactApi.fetchInitContacts(new TypeToken<ListDataBase<UserInfo>>() {
        }.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ListDataBase<UserInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                initDisposable = d;
            }

            @Override
            public void onNext(Response<ListDataBase<UserInfo>> response) {
                dismissLoadingDialog();
                ListDataBase<UserInfo> data = response.body();
                if (null != data && null != data.content && !data.content.isEmpty()) {
                    // The cast requires the parsed content to be an ArrayList; updateSearchResults
                    // then copies its items into searchResults.
                    ArrayList<UserInfo> userInfoList = (ArrayList<UserInfo>) data.content;
                    updateSearchResults(userInfoList);
                } else {
                    updateTips(ready);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                updateTips(ready);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
        initListeners();
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
    }

    @Override
    public void onDestroyView() {
        // Still null if the view is destroyed before onEnterAnimationEnd has subscribed.
        if (null != initDisposable) {
            initDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * 初始化adapter
     */
    private void initAdapters() {
        // The null checks keep existing adapters if this runs again, so each list stays bound to
        // the same adapter.
        if (null == scheduleAdapter) {
            scheduleAdapter = new CommonAdapter<UserInfo>(activity, R.layout.item_schedule_people, searchResults) {
                @Override
                public void convert(ViewHolder holder, UserInfo user) {
                    // Rows are rebound from each user's select flag, so the flag, not the
                    // checkbox's own state, is what survives scrolling and data refreshes.
                    holder.setText(R.id.tv_people, StringUtils.concat(user.Name, " [", user.Dept, "]"));
                    holder.setBackgroundColor(R.id.civ_portrait, StringUtils.randomColor(mContext));
                    holder.setText(R.id.civ_portrait, StringUtils.shortName(user.Name));
                    holder.setChecked(R.id.cb_people, user.select == 1);
                    // The row container carries its checkbox as its tag so a row click can reach
                    // it; the checkbox in turn carries the user.
                    holder.setTag(R.id.ll_people, holder.getView(R.id.cb_people));
                    holder.setOnClickListener(R.id.ll_people, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row click flips the checkbox itself, then runs the same sync as a
                            // direct checkbox click.
                            CheckBox cb = (AppCompatCheckBox) v.getTag();
                            cb.setChecked(!cb.isChecked());
                            // 更新选中状态
                            user.select = cb.isChecked() ? 1 : 0;
                            // indexOf relies on UserInfo's equals to find a user already picked,
                            // so a user already in the list is never added twice.
                            int index = schedulePeople.indexOf(user);
                            int currentSize = schedulePeople.size();
                            if (cb.isChecked()) {
                                // Appends only when absent; the size read before the add is the
                                // new item's position, e.g. with two people picked the third lands
                                // at position 2.
                                if (-1 == index) {
                                    schedulePeople.add(user);
                                    if (null != selectedAdapter) {
                                        selectedAdapter.notifyItemInserted(currentSize);
                                    }
                                }
                            } else {
                                // Removal uses the position found before removing, which is the
                                // position the selected strip must animate out.
                                if (-1 != index) {
                                    schedulePeople.remove(index);
                                    // 只有当前选中的人员中存在已选择的人时，才更新移除操作
                                    if (null != selectedAdapter) {
                                        selectedAdapter.notifyItemRemoved(index);
                                    }
                                }
                            }
                            updateConfirmButton();
                        }
                    });
                    holder.setTag(R.id.cb_people, user);
                    holder.setOnClickListener(R.id.cb_people, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // By the time onClick runs, the checkbox has already flipped itself,
                            // so its state is read here and not toggled again.
                            CheckBox cb = (AppCompatCheckBox) v;
                            // 更新选中状态
                            user.select = cb.isChecked() ? 1 : 0;
                            int index = schedulePeople.indexOf(user);
                            int currentSize = schedulePeople.size();
                            if (cb.isChecked()) {
                                if (-1 == index) {
                                    schedulePeople.add(user);
                                    if (null != selectedAdapter) {
                                        selectedAdapter.notifyItemInserted(currentSize);
                                    }
                                }
                            } else {
                                if (-1 != index) {
                                    schedulePeople.remove(index);
                                    // 只有当前选中的人员中存在已选择的人时，才更新移除操作
                                    if (null != selectedAdapter) {
                                        selectedAdapter.notifyItemRemoved(index);
                                    }
                                }
                            }
                            updateConfirmButton();
                        }
                    });
                }
            };
        }

        if (null == selectedAdapter) {
            selectedAdapter = new CommonAdapter<UserInfo>(activity, R.layout.item_multi_selected_people, schedulePeople) {
                @Override
                public void convert(ViewHolder holder, UserInfo user) {
                    holder.setBackgroundColor(R.id.civ_selected_portrait, StringUtils.randomColor(activity));
                    holder.setText(R.id.civ_selected_portrait, StringUtils.shortName(user.Name));
                    holder.setOnClickListener(R.id.civ_selected_portrait, new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View view) {
                            // Removing a chip also clears the matching row in the current results,
                            // if that user is among them, so its checkbox unticks.
                            int index = searchResults.indexOf(user);
                            // 只有当前选中的人员中存在已选择的人时，才更新移除操作
                            if (-1 != index && null != scheduleAdapter) {
                                searchResults.get(index).select = 0;
                                scheduleAdapter.notifyItemChanged(index);
                            }
                            // The chip's layout position is its index in schedulePeople; the range
                            // refresh after removal rebinds the chips behind it so their positions
                            // stay current.
                            int adapterPosition = holder.getLayoutPosition();
                            schedulePeople.remove(adapterPosition);
                            selectedAdapter.notifyItemRemoved(adapterPosition);
                            selectedAdapter.notifyItemRangeChanged(adapterPosition, schedulePeople.size());
                            updateConfirmButton();
                        }
                    });
                }
            };
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // Each submitted keyword goes to search.
        customSearchBar.setSearchListener(this::search);
        customSearchBar.setImgBackListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                activity.onBackPressed();
            }
        });
        btnScheduleOk.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // Each peopleType from 400 to 405 maps to one event code; any other value leaves
                // code unassigned.
                Event event = new Event();
                if (peopleType == 400) {
                    event.code = 6;
                } else if (peopleType == 401) {
                    event.code = 7;
                } else if (peopleType == 402) {
                    event.code = 208;
                } else if (peopleType == 403) {
                    event.code = 209;
                } else if (peopleType == 404) {
                    event.code = 236;
                } else if (peopleType == 405) {
                    event.code = 237;
                }
                // The event carries the schedulePeople list itself, not a copy, and the screen is
                // closed right after posting.
                event.date = schedulePeople;
                EventBus.post(event);
                activity.onBackPressed();
            }
        });
    }

    /**
     * 查询后台接口
     */
    private void search(String keyword) {
        // Only an empty keyword is skipped: any other value already passes the first test, so
        // repeating the last keyword sends the query again.
        if (!"".equals(keyword) || (!TextUtils.isEmpty(keyword) && !keyword.equals(MultiPeopleFragment.this.keyword))) {
            MultiPeopleFragment.this.keyword = keyword;
            // Clearing ready makes an empty search result show the not-found text quoting this
            // keyword.
            ready = false;
            ApiRequest.getContactByUserName(this.currentFragment, this.keyword, new SearchCallback(this, activity));
        }
    }

    /**
     * 根据查询结果更新界面滑动效果
     */
    private void updateSearchResults(ArrayList<UserInfo> result) {
        // Marks results that are already picked so their checkboxes show ticked; results not
        // picked keep whatever select value they already had.
        if (null != schedulePeople && !schedulePeople.isEmpty()) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                UserInfo item = result.get(i);
                if (schedulePeople.contains(item)) {
                    item.select = 1;
                }
            }
        }
        // Refilled in place because scheduleAdapter holds this list instance.
        searchResults.clear();
        searchResults.addAll(result);
        scheduleAdapter.notifyDataSetChanged();
        animateSchedulePeopleIn();
    }

    /**
     * 联系人列表进场动画
     */
    private void animateSchedulePeopleIn() {
        tvTips.setVisibility(View.GONE);
        // Detaching the listener and clearing the animation stop a pending zoom-out from hiding
        // the list after new results have arrived.
        hideAnimation.setAnimationListener(null);
        rcvSchedulePeople.clearAnimation();
        // Only a hidden list slides in; a list that is already visible just shows the refreshed
        // rows.
        if (rcvSchedulePeople.getVisibility() == View.GONE) {
            rcvSchedulePeople.setVisibility(View.VISIBLE);
            // The list starts 2000 pixels below its place and springs to 0. The high stiffness
            // makes the move quick, and the 0.2 damping ratio makes it overshoot and bounce before
            // it settles.
            rcvSchedulePeople.setTranslationY(2000);
            SpringAnimation animation = new SpringAnimation(rcvSchedulePeople, DynamicAnimation.TRANSLATION_Y, 0);
            animation.getSpring().setStiffness(10000.0F);
            animation.getSpring().setDampingRatio(0.2F);
            animation.start();
        }
    }

    /**
     * 更新错误提示情况
     */
    private void updateTips(boolean fail) {
        // A true fail gives the retry text and false gives the not-found text quoting keyword;
        // callers pass ready, or true for a failed search.
        if (fail) {
            tvTips.setText("暂时无法获取数据，请稍后再试~");
        } else {
            tvTips.setText(SpanTextBuilder.buildDefaultText("未搜到“", "”的关键字", keyword));
        }
        // The list zooms out and hides only if it is visible, and the tips appear in the end
        // listener, so both never show at once. If the list is already gone, only the text
        // changes.
        if (rcvSchedulePeople.getVisibility() == View.VISIBLE) {
            rcvSchedulePeople.startAnimation(hideAnimation);
            hideAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rcvSchedulePeople.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 更新选取人员情况，即确定按钮的文字和可用状态
     */
    private void updateConfirmButton() {
        if (null == schedulePeople || schedulePeople.isEmpty()) {
            // 没人员时禁用按钮
            btnScheduleOk.setText("确定");
            btnScheduleOk.setEnabled(false);
        } else {
            // Shows the count, e.g. three picked people give 确定(3).
            btnScheduleOk.setText(StringUtils.joinNonNull("确定(", schedulePeople.size(), ")"));
            btnScheduleOk.setEnabled(true);
        }
    }

    /**
     * Static, so it reaches the fragment only through owner. It repeats updateSearchResults'
     * marking and in-place refill inline against the owner's fields.
     */
    static class SearchCallback extends JsonCallback<ListDataBase<UserInfo>> {
        final MultiPeopleFragment owner;

        @Override
        public void onSuccess(Response<ListDataBase<UserInfo>> response) {
            // A null content list passes the cast and ends in the else branch.
            ArrayList<UserInfo> data = (ArrayList<UserInfo>) response.body().content;
            if (null != data && !data.isEmpty()) {
                // 和已选联系人比对并更新查询结果
                if (null != owner.schedulePeople && !owner.schedulePeople.isEmpty()) {
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        UserInfo item = data.get(i);
                        if (owner.schedulePeople.contains(item)) {
                            item.select = 1;
                        }
                    }
                }
                owner.searchResults.clear();
                owner.searchResults.addAll(data);
                owner.scheduleAdapter.notifyDataSetChanged();
                owner.animateSchedulePeopleIn();
            } else {
                // ready is false after any search, so this shows the not-found text for the
                // current keyword.
                owner.updateTips(owner.ready);
            }
        }

        @Override
        public void onError(Response<ListDataBase<UserInfo>> response) {
            super.onError(response);
            // A failed request always shows the retry text rather than the keyword message.
            owner.updateTips(true);
        }

        SearchCallback(MultiPeopleFragment owner, Activity activity) {
            // The activity goes to JsonCallback, while owner is what the result handlers update.
            super(activity);
            this.owner = owner;
        }
    }
}
