package com.jalrevio.erp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.UnreadArticleBean;
import com.jalrevio.erp.main.adapter.ArticleListAdapter;

import java.util.List;

/**
 * One shared instance, used from the main thread. Each show call builds a new Dialog and view and
 * replaces the previous references.
 */
public class ArticleUnreadDialog {
    static ArticleUnreadDialog instance;
    Dialog dialog;
    ArticleListAdapter adapter;
    List<UnreadArticleBean> unreadList;
    TextView countView;
    View contentView;

    public static ArticleUnreadDialog getInstance() {
        if (instance == null) {
            instance = new ArticleUnreadDialog();
        }
        return instance;
    }

    private void showDialog() {
        dialog.show();

        // Size is applied after show(). The window fills the screen and sits at the bottom.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = dialog.getWindow();
        window.setAttributes(p);
        if (contentView != null) {
            window.setContentView(contentView);
        }
        window.setGravity(Gravity.BOTTOM);
    }

    public void show(Activity context, List<UnreadArticleBean> unreadList, ArticleListAdapter.OnArticleClickListener onArticleClickListener) {
        // The caller's list is kept by reference and shared with the adapter. updateList clears
        // and refills this same list, so the caller sees those changes.
        this.unreadList = unreadList;
        dialog = new Dialog(context, R.style.DialogTheme1);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_article_unread, null, false);
        View closeView = contentView.findViewById(R.id.dialog_interface_add);
        closeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        countView = contentView.findViewById(R.id.dialog_interface_selected_count);
        countView.setText(unreadList.size() + "");
        adapter = new ArticleListAdapter(this.unreadList, context, onArticleClickListener);
        RecyclerView recyclerView = contentView.findViewById(R.id.dialog_article_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With an empty list the dialog is built but not shown, so updateList can show it later.
        if(unreadList.size()>0){
            showDialog();
        }
    }
    public void updateList( List<UnreadArticleBean> unreadList) {
        // Does nothing until show has created the adapter and views.
        if (adapter != null) {
            countView.setText(unreadList.size() + "");
            this.unreadList.clear();
            this.unreadList.addAll(unreadList);
            adapter.notifyDataSetChanged();
            if(unreadList.size()>0){
                if(!isShowing()){
                    dialog.show();
                }
            }else if(isShowing()){
                dialog.dismiss();
            }
        }
    }

    private ArticleUnreadDialog() {

    }

    /**
     * Returns false before the first show call.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
