/*
 * Draws the current progress value as text beside the end of the filled part of a ProgressBar.
 * setProgress stores the value as a string, and onDraw paints the bar first and then the text in
 * one of two styles chosen by setFunfact. mFunfact starts at 0, so the zodiac style applies until
 * it is changed, and an id other than the two constants draws no text.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.ProgressBar;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;

public class FunfactProgressBar extends ProgressBar {
    private static final String TAG = FunfactProgressBar.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final int FUNFACT_ZODIAC = 0;
    public static final int FUNFACT_SEX = 1;

    private int mTextColor;
    private float mTextSize;
    private String mCountNumber = "";
    private Context mContext;
    private int mFunfact;

    public FunfactProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public FunfactProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    public FunfactProgressBar(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public FunfactProgressBar(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        mContext = context;
        initialize();
    }

    private void initialize() {
        mTextColor = mContext.getResources().getColor(R.color.funfact_zodiac);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.funfact_progressbar_text);
    }

    @Override
    @RemotableViewMethod
    synchronized public void setProgress(int progress) {
        super.setProgress(progress);
        mCountNumber = String.valueOf(progress);
    }

    private void drawTextForZodiac(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mTextColor);
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        Rect bounds = new Rect();
        // Text bounds are measured relative to the baseline, so their top is negative, and centerY
        // is used below to center the text vertically.
        paint.getTextBounds(mCountNumber, 0, mCountNumber.length(), bounds);

        int max = getMax();
        float scale = 0;
        // The guard keeps a zero maximum from dividing by zero, and the text then sits at the left
        // edge.
        if (max > 0) {
            scale = getProgress() / (float) max;
        }

        int width = getWidth();
        // Zodiac text starts 8dp past the end of the fill: max 100, progress 40 and width 500 give
        // x = 200 plus 8dp.
        int x = (int) (scale * width) + ViewUtils.dip2px(mContext, 8);
        // Subtracting the negative centerY moves the baseline down so the glyphs are centered on
        // the bar. Height 40 with bounds top -20 and bottom 0 gives y = 20 + 10 = 30.
        int y = this.getHeight() / 2 - bounds.centerY();
        canvas.drawText(mCountNumber, x, y, paint);
    }

    private void drawTextForSex(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(mCountNumber, 0, mCountNumber.length(), bounds);

        int max = getMax();
        float scale = 0;
        if (max > 0) {
            scale = getProgress() / (float) max;
        }

        int width = getWidth();
        // Sex text is right-aligned 8dp inside the end of the fill. Width 500, progress 40 of 100,
        // a text width of 30 and 8dp as 16px give x = 200 - 30 - 16 = 154.
        int x = (int) (scale * width) - bounds.width() - ViewUtils.dip2px(mContext, 8);
        // Clamping to 0 stops a short fill from pushing the text off the left edge.
        x = (x > 0 ? x : 0);
        int y = this.getHeight() / 2 - bounds.centerY();
        canvas.drawText(mCountNumber, x, y, paint);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mFunfact == FUNFACT_ZODIAC){
            drawTextForZodiac(canvas);
        } else if(mFunfact == FUNFACT_SEX){
            drawTextForSex(canvas);
        }

    }

    public void setFunfact(int id){
        mFunfact = id;
    }
}
