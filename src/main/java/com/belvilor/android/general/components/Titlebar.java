/*
 * Title bar that inflates include_title_bar and exposes its parts as public fields. A left slot, a
 * right slot and a middle title each hold either an icon or a text. Each setter shows one child
 * and hides the other in its slot, makes the slot's container clickable and returns this so calls
 * can be chained. Click handling is left to callers through the container getters. hidden and show
 * slide the bar by the title_bg_height dimension over 300 ms.
 */
package com.belvilor.android.general.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.belvilor.android.general.R;

/**
 * a view of title with a back button and a title
 */
public class Titlebar extends RelativeLayout {

    public TextView leftInfo;

    public TextView rightInfo;

    public ImageView leftIv;

    public ImageView rightIv;

    public TextView midInfo;

    public RelativeLayout leftRl;

    public RelativeLayout rightRl;

    private Context mContext;

    public Titlebar(Context context) {
        super(context);
        initView(context);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater.from(getContext()).inflate(R.layout.include_title_bar, this);
        leftIv = (ImageView) findViewById(R.id.title_left_iv);
        rightIv = (ImageView) findViewById(R.id.title_right_iv);
        midInfo = (TextView) findViewById(R.id.titleText);
        leftInfo = (TextView) findViewById(R.id.title_left_tv);
        rightInfo = (TextView) findViewById(R.id.title_right_tv);

        leftRl = (RelativeLayout) findViewById(R.id.title_left_rl);
        rightRl = (RelativeLayout) findViewById(R.id.title_right_rl);
    }

    public Titlebar setTitle(int resId) {
        midInfo.setVisibility(View.VISIBLE);
        // SPANNABLE keeps the title text editable as spans after it is set.
        midInfo.setText(resId, TextView.BufferType.SPANNABLE);
        return this;
    }

    public Titlebar setTitle(String title) {
        midInfo.setVisibility(View.VISIBLE);
        midInfo.setText(title, TextView.BufferType.SPANNABLE);
        return this;
    }

    /**
     * Shows an icon on the left, hides the left text and makes the left container clickable.
     */
    public Titlebar setNavigationIcon(int resId) {
        leftInfo.setVisibility(View.GONE);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setImageDrawable(getResources().getDrawable(resId));
        leftRl.setClickable(true);
        return this;
    }

    public Titlebar setNavigationInfo(String info) {
        leftIv.setVisibility(View.GONE);
        leftInfo.setVisibility(View.VISIBLE);
        leftInfo.setText(info);
        leftRl.setClickable(true);
        return this;
    }

    public Titlebar setRightIcon(int resId) {
        rightInfo.setVisibility(View.GONE);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageDrawable(getResources().getDrawable(resId));
        rightRl.setClickable(true);
        return this;
    }

    public Titlebar setRightInfo(int resId) {
        rightIv.setVisibility(View.GONE);
        rightInfo.setVisibility(View.VISIBLE);
        rightInfo.setText(resId);
        rightRl.setClickable(true);
        return this;
    }

    public Titlebar setRightInfo(String info) {
        rightIv.setVisibility(View.GONE);
        rightInfo.setVisibility(View.VISIBLE);
        rightInfo.setText(info);
        rightRl.setClickable(true);
        return this;
    }

    public void hidden() {
        // Animates translationY from 0 to the bar height, moving the bar down by its own height;
        // show runs the reverse animation back to 0.
        ObjectAnimator.ofFloat(this, "translationY", 0, getResources().getDimension(R.dimen.title_bg_height)).setDuration(300).start();
    }

    public void show() {
        ObjectAnimator.ofFloat(this, "translationY", getResources().getDimension(R.dimen.title_bg_height), 0).setDuration(300).start();
    }

    public RelativeLayout getLeftRl() {
        return leftRl;
    }

    public TextView getMidInfoTv() {
        return midInfo;
    }

    public RelativeLayout getRightRl() {
        return rightRl;
    }
}
