package com.jaltatix.manager;

import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;

/**
 * The welcome screen MainView shows before login: the app icon and name, centred. The login
 * screen replaces it (SimpleLoginViewManager only takes over the content view while nothing or
 * this view is shown).
 */
public class WelcomeViewManager
{
    private LinearLayout View_Welcome;

    public WelcomeViewManager(MainView mainView)
    {
        ApplicationInfo applicationInfo = mainView.getApplicationInfo();
        View_Welcome = new LinearLayout(mainView);
        View_Welcome.setOrientation(LinearLayout.VERTICAL);
        View_Welcome.setGravity(Gravity.CENTER);

        ImageView ImageView_icon = new ImageView(mainView);
        ImageView_icon.setImageDrawable(applicationInfo.loadIcon(mainView.getPackageManager()));
        View_Welcome.addView(ImageView_icon);

        TextView TextView_name = new TextView(mainView);
        TextView_name.setText(applicationInfo.loadLabel(mainView.getPackageManager()));
        TextView_name.setGravity(Gravity.CENTER);
        View_Welcome.addView(TextView_name);
    }

    public View getView()
    {
        return View_Welcome;
    }
}
