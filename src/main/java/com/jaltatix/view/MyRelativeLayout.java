/*
 * Lets a video session manager take key events when this layout is that manager's view, and
 * otherwise falls back to normal RelativeLayout dispatch.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

public class MyRelativeLayout extends RelativeLayout {
    public static final String TAG = MyRelativeLayout.class.getSimpleName();
    private MainView mainView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The manager gets first chance at each key event only when this exact layout is its view; if
     * it returns false, the event goes on to focused children as usual. setMainView must be called
     * before the first key event arrives, or mainView is null here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.e(TAG, "dispatchKeyEvent:" + keyCode);
        Log.e(TAG, "action:" + action);
        Log.e(TAG, "hasFocus:" + hasFocus());
        if (this == mainView.getVideoSessionManager().getView() && mainView.getVideoSessionManager().dispatchKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }
}
