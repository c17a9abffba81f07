/*
 * Shows a searchable contact list for picking one person. Once the enter animation ends, it
 * fetches an initial contact list with RxJava, and each search-bar query replaces the rows through
 * an OkGo callback. Both paths share the users list and the adapter. Each path either calls
 * refreshUsers/animateListIn to spring the list into view or calls showEmptyTips to fade it out
 * behind a message. Tapping a row posts the chosen UserInfo on the event bus and leaves the
 * screen, while the dataLoaded flag chooses between the fetch-error text and the no-match text.
 */
package com.jalrevio.erp.work.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.greendao.UserInfo;
import com.jalrevio.erp.utils.AnimationEndListener;
import com.jalrevio.erp.utils.RecyclerViewUtil;
import com.jalrevio.erp.utils.SpanTextBuilder;
import com.jalrevio.erp.utils.StringUtils;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.EventBusUtil;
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

public class SinglePeopleFragment extends BaseSwipeBackFragment {
    @BindView(R.id.custom_search_bar)
    CustomSearchActionBar customSearchBar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rcv_schedule_people)
    RecyclerView rcvSchedulePeople;

    /**
     * Single list instance handed to the adapter; refreshes clear and refill it in place rather
     * than replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<UserInfo> users;
    private CommonAdapter<UserInfo> adapter;
    private String keyword;
    /**
     * Fade-out loaded in onEnterAnimationEnd and reused by showEmptyTips; animateListIn removes
     * its listener before reuse.
     */
    private Animation animation;
    // true: initial load (empty result means fetch failed); false: keyword search
    private boolean dataLoaded;
    /**
     * Handle to the initial contact fetch, captured in onSubscribe and disposed in onDestroyView.
     */
    private Disposable initContactsDisposable;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads from it.
     */
    public static SinglePeopleFragment newInstance() {
        Bundle args = new Bundle();
        SinglePeopleFragment fragment = new SinglePeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: the list, adapter and search bar are set up in onEnterAnimationEnd, after the
     * enter transition.
     */
    @Override
    protected void initView(View view, Bundle extra) {
    }

    /**
     * Replaces the shown rows with data and reveals the list; callers here pass only non-empty
     * lists, routing empty results to showEmptyTips instead.
     */
    private void refreshUsers(ArrayList<UserInfo> data) {
        users.clear();
        users.addAll(data);
        adapter.notifyDataSetChanged();
        animateListIn();
    }

    /**
     * Hides the tip and, only if the list was hidden, springs it up from 2000 px below its place
     * to translation 0; a list that is already visible just keeps its new rows without restarting
     * the motion.
     */
    private void animateListIn() {
        tvTips.setVisibility(View.GONE);
        // The listener is removed before clearAnimation so that a fade-out still running from
        // showEmptyTips cannot reach its end callback and hide the list again right after it is
        // shown.
        animation.setAnimationListener(null);
        rcvSchedulePeople.clearAnimation();
        if (rcvSchedulePeople.getVisibility() == View.GONE) {
            rcvSchedulePeople.setVisibility(View.VISIBLE);
            rcvSchedulePeople.setTranslationY(2000f);
            SpringAnimation anim = new SpringAnimation(rcvSchedulePeople, DynamicAnimation.TRANSLATION_Y, 0f);
            // High stiffness with a 0.2 damping ratio makes the list arrive fast and overshoot a
            // few times before it settles at 0.
            anim.getSpring().setStiffness(10000f);
            anim.getSpring().setDampingRatio(0.2f);
            anim.start();
        }
    }

    /**
     * Sets the message, then fades the list out and swaps in the tip only when the list is
     * currently visible; if the list is already hidden, only the text changes. isError true gives
     * the fetch-failure text, false the no-match text built around the current keyword.
     */
    private void showEmptyTips(boolean isError) {
        if (isError) {
            tvTips.setText("暂时无法获取数据，请稍后再试~");
        } else {
            tvTips.setText(SpanTextBuilder.buildDefaultText("未搜到“", "”的关键字", keyword));
        }
        if (rcvSchedulePeople.getVisibility() == View.VISIBLE) {
            rcvSchedulePeople.startAnimation(animation);
            // The listener is attached right after startAnimation on the same main-thread pass, so
            // it is in place before the fade can end.
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rcvSchedulePeople.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_people_single;
    }

    /**
     * Disposing first stops a late initial response from reaching refreshUsers or showEmptyTips
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (initContactsDisposable != null) {
            initContactsDisposable.dispose();
            initContactsDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the adapter once over users; each row shows the name with the department in brackets,
     * a colored avatar holding a short form of the name, and stores the call icon view as the
     * container's tag.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<UserInfo>(activity, R.layout.list_item_talk_search_people, users) {
                @Override
                public void convert(ViewHolder holder, final UserInfo user) {
                    holder.setText(R.id.tv_user_and_account, StringUtils.concat(user.Name, " [", user.Dept, "]"));
                    holder.setBackgroundColor(R.id.iv_user_avatar, StringUtils.randomColor(mContext));
                    holder.setText(R.id.iv_user_avatar, StringUtils.shortName(user.Name));
                    holder.setTag(R.id.ll_container, holder.getView(R.id.iv_call));
                    // Choosing a row posts an Event with code 216 carrying the user in its date
                    // field, then pops this screen, so a receiver must already be registered on
                    // the bus to get the pick.
                    holder.setOnClickListener(R.id.ll_container, new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Event resultEvent = new Event<UserInfo>();
                            resultEvent.code = 216;
                            resultEvent.date = user;
                            EventBusUtil.post(resultEvent);
                            activity.onBackPressed();
                        }
                    });
                }
            };
        }
    }

    /**
     * Set-up runs here rather than in initView, so loading and network work start after the enter
     * transition. users is created before initAdapter because the adapter is built over that list.
     */
    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        users = new ArrayList<>();
        RecyclerViewUtil.init(rcvSchedulePeople);
        initAdapter();
        rcvSchedulePeople.setAdapter(adapter);
        showLoading();
        // Marks this as the initial load, so an empty or failed result shows the fetch-error text.
        dataLoaded = true;
        ContactApi.fetchInitContacts(new TypeToken<ListDataBase<UserInfo>>() {}.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ListDataBase<UserInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        initContactsDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ListDataBase<UserInfo>> response) {
                        dismissLoadingDialog();
                        ListDataBase<UserInfo> listDataBase = response.body();
                        if (listDataBase != null) {
                            if (listDataBase.content == null || listDataBase.content.isEmpty()) {
                                // Uses the flag's value at response time: if a search has started
                                // before this response, the flag is false and the no-match text
                                // appears instead.
                                showEmptyTips(dataLoaded);
                            } else {
                                ArrayList<UserInfo> data = (ArrayList<UserInfo>) listDataBase.content;
                                refreshUsers(data);
                            }
                        } else {
                            showEmptyTips(dataLoaded);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showEmptyTips(dataLoaded);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
        // These run in the same main-thread pass as subscribe, and observeOn delivers results on a
        // later main-thread turn, so animation is loaded before any callback can use it.
        initSearchBar();
        this.animation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_hide);
        customSearchBar.setImgBackListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Each non-empty query sends a new request and clears dataLoaded, so an empty result reads as
     * no match, while a request error still shows the fetch-failure text.
     */
    private void initSearchBar() {
        customSearchBar.setSearchListener(new CustomSearchActionBar.OnSearchListener() {
            @Override
            public void onSearch(String k) {
                // An empty query returns here without a request and keeps the last keyword and
                // rows; any other query passes through, even one equal to the previous keyword.
                if ("".equals(k)) {
                    if (TextUtils.isEmpty(k) || k.equals(keyword)) return;
                }
                keyword = k;
                dataLoaded = false;
                ApiRequest.getContactByUserName(currentFragment, k, new JsonCallback<ListDataBase<UserInfo>>(activity) {
                    @Override
                    public void onError(Response<ListDataBase<UserInfo>> response) {
                        super.onError(response);
                        showEmptyTips(true);
                    }

                    @Override
                    public void onSuccess(Response<ListDataBase<UserInfo>> response) {
                        ListDataBase<UserInfo> contactBean = response.body();
                        ArrayList<UserInfo> data = (ArrayList<UserInfo>) contactBean.content;
                        // A hit refills the shared list in place and reveals it, the same steps
                        // that refreshUsers takes.
                        if (data != null && !data.isEmpty()) {
                            users.clear();
                            users.addAll(data);
                            adapter.notifyDataSetChanged();
                            animateListIn();
                        } else {
                            showEmptyTips(dataLoaded);
                        }

                    }
                });

            }
        });
    }
}
