/*
 * Hides the soft keyboard through the main view whenever the watched text field loses focus, while
 * focus gains are logged and otherwise ignored; the view reference is held from construction.
 */
package com.jaltatix.listener;

import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

public class EditTextFocusChangeListener implements View.OnFocusChangeListener {

    private MainView mainView;

    public EditTextFocusChangeListener(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        Log.i("EditTextFocusChangeListener","hasFocus:"+hasFocus);
        if (!hasFocus) {
            mainView.hideSoftInputFromWindow();
        }
    }
}
