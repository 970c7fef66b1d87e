/*
 * Shows a bitmap in a square ImageView that is passed to AndroidUtil.alert. The view is created
 * once in the constructor and reused by each show().
 */
package com.jaltatix.manager;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatix.MainView;
import com.jaltatix.util.AndroidUtil;

public class ShowImageManager {

    private static final String TAG = ShowImageManager.class.getSimpleName();
    private MainView mainView;
    private ImageView imageView;

    public ShowImageManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    public void initView() {
        imageView = new ImageView(mainView);
        int screenSize = AndroidUtil.getPortScreenWidthPixels(mainView);
        // The side is half the portrait screen width in pixels; for example, a width of 720 gives
        // a 360 by 360 view.
        screenSize = screenSize / 2;
        ViewGroup.LayoutParams LayoutParams_ImageViewParams = new ViewGroup.LayoutParams(screenSize, screenSize);
        imageView.setLayoutParams(LayoutParams_ImageViewParams);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void show() {
        AndroidUtil.alert(mainView, imageView);
    }

}
