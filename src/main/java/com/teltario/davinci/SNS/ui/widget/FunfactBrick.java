/*
 * Lets a layout give each FunfactBrick an order through XML attributes, and reports it through
 * getBrickOrder. Only the two-argument constructor stores the context and reads the attributes, so
 * the other constructors leave the order at 0.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.flip.Brick;

public class FunfactBrick extends Brick {
    private static final String TAG = FunfactBrick.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int mOrder;
    private Context mContext;

    public FunfactBrick(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
    }

    public FunfactBrick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FunfactBrick(Context context) {
        super(context);
    }

    private void initAttrs(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray arr = mContext.obtainStyledAttributes(attrs,
                    R.styleable.FunfactBrick, 0, 0);
            // Index 0 is the first attribute of the FunfactBrick styleable, and a missing value
            // gives order 0. Recycling afterwards hands the TypedArray back to the framework.
            mOrder = arr.getInt(0, 0);
            arr.recycle();
        }
    }

    @Override
    public int getBrickOrder(){
        return mOrder;
    }
}
