/*
 * A RelativeLayout whose measuring, layout and touch handling are left to RelativeLayout. The only
 * addition is that both touch interception and touch delivery log the event's action through
 * LogUtils under this class's tag before returning what the superclass decides.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

public class ControllPanel extends RelativeLayout {

    @SuppressWarnings("hiding")
    private static final String TAG = ControllPanel.class.getSimpleName();
    private static final boolean DEBUG = true;

    public ControllPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ControllPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ControllPanel(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Logging comes before delegation, so every event offered to this panel is logged whatever
        // the superclass returns.
        LogUtils.TouchEvent(TAG + " [[onInterceptTouchEvent]]", ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.TouchEvent(TAG + " [[onTouchEvent]] ", event.getAction());
        return super.onTouchEvent(event);
    }

}
