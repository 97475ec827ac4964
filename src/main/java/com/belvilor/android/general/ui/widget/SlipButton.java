/*
 * A two-state switch view drawn from three bitmaps: an "on" background, an "off" background and a
 * knob. Touch events update mCurrentX and mIsOnSlip, and onDraw reads them. It picks the
 * background by comparing mCurrentX with half the on-bitmap width, and draws the knob either under
 * the finger or at a rest position for mCurrentStats. On ACTION_UP the state comes from which half
 * the finger lifted in, and the listener is told only if it changed; setChecked sets the state
 * directly and always notifies a set listener.
 */
package com.belvilor.android.general.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.android.general.R;

/**
 * 该类可单独设置开关的样式图片，可直接引入项目中并调用setChecked设置响应的开关显示状态，setOnChangedListener设置开关状态改变的监听器
 *
 */
public class SlipButton extends View implements View.OnTouchListener {

    private boolean mIsOnSlip = false;// 是否正在滑动
    private boolean mCurrentStats = false;// 当前状态
    /**
     * Set by setChecked(true) and used once by the next onDraw, which moves mCurrentX to the
     * midpoint and clears it.
     */
    private boolean flag = false;
    private OnChangedListener mChangeListener;
    /**
     * Last touch x, or a value from setChecked; onDraw compares it with half the on-bitmap width.
     */
    private float mCurrentX;
    private Bitmap mBgOn, mBgOff, mBgSlip;
    private Rect mOn, mOff;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 加载背景图片
        mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_on);
        mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_off);
        mBgSlip = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sb_alpha);

        // Knob rest rectangles at the left and right edges; e.g. off width 100 and knob 40 give
        // mOff spanning 60 to 100.
        mOn = new Rect(0, 0, mBgSlip.getWidth(), mBgSlip.getHeight());
        mOff = new Rect(mBgOff.getWidth() - mBgSlip.getWidth(), 0, mBgOff.getWidth(), mBgSlip.getHeight());

        // The view handles its own touches, so onTouch gets every event on it.
        setOnTouchListener(this);
    }

    public boolean getCurrentState() {
        return mCurrentStats;
    }

    /**
     * 设置开关的显示状态
     */
    public void setChecked(boolean flag) {

        if (flag) {
            this.flag = true;
            mCurrentStats = true;
            // Integer division: width 101 gives 50, which is not below 50, so onDraw draws the on
            // background.
            mCurrentX = mBgOn.getWidth() / 2;
        } else {
            this.flag = false;
            mCurrentStats = false;
            mCurrentX = 0;
        }
        invalidate();
        if (mChangeListener != null) {
            mChangeListener.onChanged(this, mCurrentStats);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        if (flag) {
            mCurrentX = mBgOn.getWidth() / 2;
            flag = false;
        }

        if (mCurrentX < (mBgOn.getWidth() / 2)) {// 绘制关状态下的背景
            canvas.drawBitmap(mBgOff, matrix, paint);
        } else {// 绘制开状态下的背景
            canvas.drawBitmap(mBgOn, matrix, paint);
        }

        if (mIsOnSlip) {// 滑动状态
            // While sliding, the knob is centred under the finger: finger at 70 with knob 40 gives
            // x = 50.
            if (mCurrentX >= mBgOn.getWidth()) {// 滑动到最右边
                x = mBgOn.getWidth() - mBgSlip.getWidth() / 2;
            } else {// 普通状态
                x = mCurrentX - mBgSlip.getWidth() / 2;
            }

        } else {// 静止状态
            if (mCurrentStats) {// 开状态
                x = mOff.left;
            } else {
                x = mOn.left;
            }
        }

        // Clamp the knob to 0 through (on width − knob width); e.g. 100 and 40 turn x = 80 into
        // 60.
        if (x < 0) {// 最左边
            x = 0;
        } else if (x > mBgOn.getWidth() - mBgSlip.getWidth()) {// 最右边
            x = mBgOn.getWidth() - mBgSlip.getWidth();
        }
        canvas.drawBitmap(mBgSlip, x, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 判断按钮当前状态
        boolean LstChoose;
        // 获得当前坐标值
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Downs outside the on-bitmap are not consumed, so no slide starts.
                if (event.getX() > mBgOn.getWidth() || event.getY() > mBgOn.getHeight()) {
                    return false;
                }
                mIsOnSlip = true;
                mCurrentX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                mIsOnSlip = false;
                LstChoose = mCurrentStats;
                // 和图片的最中间位置比较，大于图片的一半，判断为开状态，
                if (event.getX() >= (mBgOn.getWidth() / 2)) {
                    mCurrentStats = true;
                } else {
                    mCurrentStats = false;
                }
                if (LstChoose != mCurrentStats) {// 状态改变时通知监听器
                    if (mChangeListener != null) {
                        mChangeListener.onChanged(v, mCurrentStats);
                    }
                }
                break;

            // Cancel keeps the state but still notifies the listener with it.
            case MotionEvent.ACTION_CANCEL:
                mIsOnSlip = false;
                if (mChangeListener != null) {
                    mChangeListener.onChanged(v, mCurrentStats);
                }
                break;
            default:
                break;
        }

        // 刷新界面
        invalidate();
        // Consuming the down keeps MOVE and UP events coming to this listener.
        return true;
    }

    /**
     * 设置滑动状态监听器
     */
    public void setOnChangedListener(OnChangedListener listener) {
        mChangeListener = listener;
    }

    public interface OnChangedListener {
        public void onChanged(View v, boolean state);
    }
}
