/*
 * Abstract title bar for a floating window that builds its own children after inflation: a back
 * button, a close button, an expand button and a label showing the subclass's app name. Each child
 * gets one of the fixed IDs, which the listener setters and the relative layout rules use to find
 * it. Dragging the bar moves the whole root window through WindowManager, clamped to the visible
 * display frame that getWindowVisibleDisplayFrame records, and when the drag ends the final x and
 * y go to the hosting FloatingService. The default back and close actions act only when the
 * Context is a FloatingService, and the drag end casts the Context to one.
 */
package com.teltario.floating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public abstract class FloatingTitleBarView extends RelativeLayout{

    /**
     * Fixed IDs given to the children created in onFinishInflate; the setters and the LEFT_OF
     * rules look the children up by these values.
     */
    public static final int FLOATING_NAME_ID = 0x7f990000; // the floating framework's id
    public static final int FLOATING_BACK_ID = 0x7f990001; // the floating framework's id
    public static final int FLOATING_CANCEL_ID = 0x7f990002; // the floating framework's id
    public static final int FLOATING_EXPAND_ID = 0x7f990003; // the floating framework's id

    private Context mContext;
    private WindowManager mWindowManager;
    
    /**
     * True from a down event until the gesture ends; only then do move events reposition the
     * window.
     */
    private boolean mStartDragFlag = false;
    /**
     * Raw screen coordinates of the previous event, the base from which each move's delta is
     * taken.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Starts as (-1,-1,-1,-1); its bottom of -1 makes the first clamps use the full display size
     * until a real frame is captured.
     */
    private Rect mWindowVisibleDisplayFrame = new Rect(-1, -1, -1, -1);

    public FloatingTitleBarView(Context context) {

        super(context);
        mContext = context;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        
    }

    public FloatingTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public FloatingTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Subclasses return the string resource shown as the window name; it is read once in
     * onFinishInflate.
     */
    public abstract int getAppNameResID();

    /**
     * Works only after onFinishInflate has added the child with this ID; before that there is no
     * such child to find.
     */
    public void setFloatingCancelListener(View.OnClickListener onCloseClickListener){
        this.findViewById(FLOATING_CANCEL_ID).setOnClickListener(onCloseClickListener);
    }

    public void setFloatingExpandListener(View.OnClickListener onExpandClickListener){
        this.findViewById(FLOATING_EXPAND_ID).setOnClickListener(onExpandClickListener);
    }

    public void setFloatingBackListener(View.OnClickListener onBackClickListener){
        this.findViewById(FLOATING_BACK_ID).setOnClickListener(onBackClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Density converts the dp sizes to pixels: at density 2.0 the back button is 108 px wide
        // and the label's left margin 44 px.
        float scaled = getResources().getDisplayMetrics().density;

        ImageView floating_back = new ImageView(mContext);
        LayoutParams floating_back_layoutparams = new LayoutParams((int) (54 * scaled), LayoutParams.MATCH_PARENT);
        floating_back_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        floating_back.setLayoutParams(floating_back_layoutparams);
        // Starts hidden, and its click handler checks visibility, so the back action does nothing
        // until the button is made visible.
        floating_back.setVisibility(View.INVISIBLE);
        floating_back.setId(FLOATING_BACK_ID);
        floating_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatingService.class.isInstance(mContext) && v.getVisibility() == View.VISIBLE){
                    ((FloatingService) mContext).onBackPressed();
                }
            }
        });
        this.addView(floating_back);

        ImageView floating_cancel = new ImageView(mContext);
        LayoutParams floating_cancel_layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        floating_cancel_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        floating_cancel_layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        floating_cancel.setLayoutParams(floating_cancel_layoutparams);
        floating_cancel.setId(FLOATING_CANCEL_ID);
        floating_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatingService.class.isInstance(mContext) && v.getVisibility() == View.VISIBLE){
                    ((FloatingService) mContext).stopSelf();
                }
            }
        });
        this.addView(floating_cancel);

        ImageView floating_expand = new ImageView(mContext);
        LayoutParams floating_expand_layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        floating_expand_layoutparams.addRule(RelativeLayout.LEFT_OF, FLOATING_CANCEL_ID);
        floating_expand_layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        floating_expand.setLayoutParams(floating_expand_layoutparams);
        floating_expand.setId(FLOATING_EXPAND_ID);
        // No default listener; setFloatingExpandListener supplies one.
        this.addView(floating_expand);

        TextView window_name = new TextView(mContext);
        LayoutParams window_name_layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        window_name_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The label stretches from the left edge up to the expand button, which sits left of the
        // close button, so a long name is cut with an ellipsis rather than overlapping the
        // buttons.
        window_name_layoutparams.addRule(RelativeLayout.LEFT_OF, FLOATING_EXPAND_ID);
        window_name_layoutparams.setMargins((int) (22*scaled), 0, 0, 0);
        window_name.setLayoutParams(window_name_layoutparams);
        window_name.setText(mContext.getString(getAppNameResID()));
        window_name.setTextColor(Color.WHITE);
        window_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        window_name.setSingleLine();
        window_name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        window_name.setId(FLOATING_NAME_ID);
        window_name.setPadding(0, 0, 0, (int) (2*scaled));
        window_name.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(window_name);

        // Backgrounds come from the floating framework's resources; when none are returned, the
        // bar and buttons keep their default backgrounds.
        Resources res = FloatingService.getFloatingResources(this.getResources());
        if (res != null) {
            this.setBackgroundDrawable(res.getDrawable(com.teltario.floating.ui.R.drawable.title_bar));
            floating_back.setBackgroundDrawable(res.getDrawable(com.teltario.floating.ui.R.drawable.floating_button_back_selector));
            floating_cancel.setBackgroundDrawable(res.getDrawable(com.teltario.floating.ui.R.drawable.floating_button_cancel_selector));
            floating_expand.setBackgroundDrawable(res.getDrawable(com.teltario.floating.ui.R.drawable.floating_button_expand_selector));
        }
    }

    /**
     * Keeps the caller's Rect object itself, not a copy, so later changes to it are seen by the
     * drag clamp; synchronized on this view like updateDraggedViewPosition.
     */
    @Override
    public void getWindowVisibleDisplayFrame(Rect outRect) {
        super.getWindowVisibleDisplayFrame(outRect);
        synchronized (this) {
            mWindowVisibleDisplayFrame = outRect;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The root view's params are the window's params, since dragging moves the whole window
        // that holds this bar.
        ViewGroup.LayoutParams layoutParams = this.getRootView().getLayoutParams();

        // if it fills the screen in either direction, just consume the event.
        if (layoutParams.height == LayoutParams.MATCH_PARENT
                || layoutParams.width == LayoutParams.MATCH_PARENT) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartDragFlag = true;
                break;
            // No break: after the release is handled, control runs into the ACTION_CANCEL case,
            // which writes the same position again and clears the flag.
            case MotionEvent.ACTION_UP:
                if(mStartDragFlag) {
                    // The up event's own coordinates are applied first so the last bit of finger
                    // travel is counted before the position is saved.
                    updateDraggedViewPosition(event.getRawX(), event.getRawY());
                    WindowManager.LayoutParams wlayoutParams = (WindowManager.LayoutParams) layoutParams;
                    ((FloatingService) mContext).writePosition(wlayoutParams.x, wlayoutParams.y);
                }
            case MotionEvent.ACTION_CANCEL:
                if(mStartDragFlag) {
                    WindowManager.LayoutParams wlayoutParams = (WindowManager.LayoutParams) layoutParams;
                    ((FloatingService) mContext).writePosition(wlayoutParams.x, wlayoutParams.y);
                }
                mStartDragFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartDragFlag) {
                    updateDraggedViewPosition(event.getRawX(), event.getRawY());
                }
                break;
        }

        // save touch position
        mLastTouchX = event.getRawX();
        mLastTouchY = event.getRawY();

        return true;
    }
    
    /**
     * Moves the window by the finger's travel since the previous event, then clamps it. Example:
     * last x 100, now 130 moves x by 30. With a bar 400 px wide the margin is 200, so on a frame
     * 1080 wide x stays in [-200, 880]: up to half the bar may leave the left or right side, while
     * y stays between 0 and the frame height minus the bar height.
     */
    private synchronized void updateDraggedViewPosition(float moveX, float moveY) {
        View rootView = this.getRootView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
        
        // track finger position
        layoutParams.x += (int) (moveX - mLastTouchX);
        layoutParams.y += (int) (moveY - mLastTouchY);

        // move to the limit position when upper/right/bottom side is out of the screen
        int horizontal_margin = getWidth() / 2;
        // A frame whose bottom is negative or beyond the display height, such as the initial -1,
        // is not relied on and the display size bounds the window instead.
        if (mWindowVisibleDisplayFrame.bottom > mWindowManager.getDefaultDisplay().getHeight() ||
                mWindowVisibleDisplayFrame.bottom < 0) {
            Display display = mWindowManager.getDefaultDisplay();
            layoutParams.x = Math.max(-horizontal_margin, Math.min(display.getWidth() - horizontal_margin, layoutParams.x));
            layoutParams.y = Math.max(0, Math.min(display.getHeight() - getHeight(), layoutParams.y));
        } else {
            layoutParams.x = Math.max(-horizontal_margin, Math.min(mWindowVisibleDisplayFrame.width() - horizontal_margin, layoutParams.x));
            layoutParams.y = Math.max(0, Math.min(mWindowVisibleDisplayFrame.height() - getHeight(), layoutParams.y));
        }
        
        mWindowManager.updateViewLayout(rootView, layoutParams);
    }
}
