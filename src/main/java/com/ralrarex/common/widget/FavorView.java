/*
 * Compound view for one favourites group. It inflates its own layout, then exposes setters that
 * fill a name label, attach an adapter to a food list, send click listeners to the title area, the
 * list and two buttons, and toggle the rename and delete buttons. Beyond the child references
 * found once in the constructor, it holds no state.
 */
package com.ralrarex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarex.R;

/**
 * 收藏夹
 * 
 */
public class FavorView extends LinearLayout {

    private TextView           mTvName;
    private LinearLayoutFroListView    mLvFood;
    private Button             mBtnDel;
    private Button             mBtnRename;
    private ViewGroup          mVgTitle;

    public FavorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this one, which is
        // why the findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_favor_view, this, true);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLvFood = (LinearLayoutFroListView) findViewById(R.id.hlv_food);
        mVgTitle = (ViewGroup) findViewById(R.id.title_favor);
        mBtnRename = (Button) findViewById(R.id.btn_rename);
        mBtnDel = (Button) findViewById(R.id.btn_del);
    }

    public FavorView(Context context) {
        this(context, null);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setOnDelClick(OnClickListener onClickListener) {
        mBtnDel.setOnClickListener(onClickListener);
    }

    public void setOnRenameClick(OnClickListener onClickListener) {
        mBtnRename.setOnClickListener(onClickListener);
    }

    public void setAdapter(BaseAdapter adapter) {
        // An adapter with zero items is ignored, so the list keeps its previous adapter and
        // visibility.
        if (adapter.getCount() > 0) {
            mLvFood.setAdapter(adapter);
            mLvFood.setVisibility(View.VISIBLE);
        }
    }

    public void setOnViewClickLinstener(OnClickListener onClickListener) {
        mVgTitle.setOnClickListener(onClickListener);
        mLvFood.setOnclickLinstener(onClickListener);
    }

    public void showBtns() {
        // For the group labelled 未分类 this leaves both buttons hidden; any other label shows them.
        if (!mTvName.getText().equals("未分类")) {
            mBtnRename.setVisibility(View.VISIBLE);
            mBtnDel.setVisibility(View.VISIBLE);
        }
    }

    public void hideBtns() {
        // INVISIBLE rather than GONE keeps the buttons' space, so the surrounding layout does not
        // shift when they toggle.
        mBtnRename.setVisibility(View.INVISIBLE);
        mBtnDel.setVisibility(View.INVISIBLE);
    }

}
