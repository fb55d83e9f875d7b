/*
 * A Brick whose order comes from an XML layout attribute, with debug logging when the order is
 * read.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.flip.Brick;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

public class WhatHotBrick extends Brick {
    private static final String TAG = WhatHotBrick.class.getSimpleName();
    private static final boolean DEBUG = true;
    private int mOrder;
    private Context mContext;

    public WhatHotBrick(Context context) {
        super(context);
    }

    public WhatHotBrick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WhatHotBrick(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
    }

    /**
     * Reads index 0 of the WhatHotBrick styleable, defaulting to 0. Only the two-argument
     * constructor calls this, so the other constructors leave the order at 0.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.WhatHotBrick, 0, 0);
            mOrder = ta.getInt(0, 0);
            ta.recycle();
        }
    }

    @Override
    public int getBrickOrder() {
        // DEBUG is a compile-time true, so every call logs the order.
        if (DEBUG) {
            LogUtils.d(TAG, "getBrickOrder:%d", mOrder);
        }

        return mOrder;
    }
}
