/*
 * Builds and updates a compact status screen with rows for the user name, group, current speaker
 * and settings. The screen is inflated once in the constructor from a layout picked by the stored
 * skin type and Config's view type. initView sizes each row's text and icons so the rows fit the
 * screen height. The Construct methods install this view as content only when nothing or the
 * welcome view is showing, then fill in its texts. The speech row is shared: setLoginInfo writes
 * the login status into it in the danger color, ConstructMainView restores the skin's normal
 * color, and setTalker puts back the speaker text.
 */
package com.jaltatix.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

public class SimpleLoginViewManager {

    private static final String TAG = SimpleLoginViewManager.class.getSimpleName();
    /**
     * Also returned by getView(); it is the view the Construct methods set as content.
     */
    public View View_Login_Simple;
    private MarqueeTextViewInterface TextView_name_simple;
    private MarqueeTextViewInterface TextView_group_simple;
    private MarqueeTextViewInterface TextView_speech_simple;
    private TextView TextView_setting;
    private TextView TextView_userName_simple;
    private TextView TextView_groupName_simple;
    private TextView TextView_system_setting;
    private MainView mainView;

    public SimpleLoginViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    public void initView() {
        AndroidUtil.getDp(mainView, R.dimen.dp25);
        AndroidUtil.getDp(mainView, R.dimen.dp30);
        AndroidUtil.getDp(mainView, R.dimen.dp100);
        // These defaults serve the six-row layout with no extra margins. The skin-1 and
        // view-type-1 layouts below use four rows with a small margin of 2 and a big margin of 3.
        int rowCount = 6;
        int marginDpSmall = 0;
        int marginDpBig = 0;
        int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        // Skin type 1 takes priority over the configured view type.
        if (skinType == 1) {
            View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple_black, null);
            rowCount = 4;
            marginDpSmall = 2;
            marginDpBig = 3;
        }
        else {
            if (Config.getSimpleLoginViewType() == 0)
                View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple, null);
            else if (Config.getSimpleLoginViewType() == 1) {
                rowCount = 4;
                marginDpSmall = 2;
                marginDpBig = 3;
                View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple_new, null);
            }
        }
        TextView_name_simple = (MarqueeTextViewInterface) View_Login_Simple.findViewById(R.id.TextView_name_simple);
        TextView_group_simple = (MarqueeTextViewInterface) View_Login_Simple.findViewById(R.id.TextView_group_simple);
        TextView_speech_simple = (MarqueeTextViewInterface) View_Login_Simple.findViewById(R.id.TextView_speech_simple);
        TextView_setting = (TextView) View_Login_Simple.findViewById(R.id.TextView_setting);
        TextView_userName_simple = (TextView) View_Login_Simple.findViewById(R.id.TextView_userName);
        TextView_groupName_simple = (TextView) View_Login_Simple.findViewById(R.id.TextView_groupName);
        TextView_system_setting = (TextView) View_Login_Simple.findViewById(R.id.TextView_system_setting);
        TextView_group_simple.setText(mainView.getString(R.string.notInGroup));
        TextView_name_simple.setText(mainView.getString(R.string.nowIsNotLogged));
        TextView_speech_simple.setText(mainView.getString(R.string.FreeRightOfSpeech));
        if (Build.BOARD.equals("DJ027"))
            TextView_system_setting.setVisibility(View.VISIBLE);
        // The system-setting row is made visible on one listed board, and when it is visible it
        // adds one more row to share the height.
        if (AndroidUtil.isVisible(TextView_system_setting))
            rowCount++;
        Log.i(TAG, "showCount:" + rowCount);
        // The usable height, the screen minus the status bar, is split evenly by integer division,
        // then both margins are taken off. For example, a 320 pixel screen with a 20 pixel status
        // bar and 4 rows gives 300 / 4 = 75, minus 5 = 70, which the cap below cuts to 25.
        int lineHeight = (AndroidUtil.getScreenHeightPixels(mainView) - AndroidUtil.getStatusBarHeight(mainView)) / rowCount;
        Log.i(TAG, "ScreenHeight:" + AndroidUtil.getScreenHeightPixels(mainView));
        Log.i(TAG, "StatusBarHeight:" + AndroidUtil.getStatusBarHeight(mainView));
        lineHeight = lineHeight - marginDpBig - marginDpSmall;
        Log.i(TAG, "line height:" + lineHeight);
        // The cap keeps the text from growing on tall screens. Only one board gets a floor of 21
        // for short screens; for example, 128 - 16 = 112 over 5 rows is 22, minus 5 leaves 17,
        // which is raised to 21.
        if (lineHeight > 25)
            lineHeight = 25;
        if (Build.BOARD.equals("DJ071") && lineHeight < 21)
            lineHeight = 21;
        // The same number is used below as the icon bound in pixels and as the text size in sp.
        // One board in view type 0 overrides it to 21.
        int iconHeight = lineHeight;
        if (Build.BOARD.equals("DJ059") && Config.getSimpleLoginViewType() == 0)
            iconHeight = 21;
        // Left icons are added only for the skin-1 or view-type-1 layouts. setCompoundDrawables
        // draws a drawable only if its bounds are already set, so each one is first sized to an
        // iconHeight square.
        if (skinType == 1 || Config.getSimpleLoginViewType() == 1) {
            Drawable drawable_talker = mainView.getResources().getDrawable(R.drawable.icon_user_thisgroup); //获取xml中或png中图片
            drawable_talker.setBounds(0, 0, iconHeight, iconHeight); //初始化水平轴线和垂直轴线以及长宽，其中0,0点表示没有进行偏移
            ((TextView) TextView_name_simple).setCompoundDrawables(drawable_talker, null, null, null); //设置DrawableLeft值，同理，如果此处想要设置图片在右部，那么就是将此属性设置到DrawableRight中
            Drawable drawable_group = mainView.getResources().getDrawable(R.drawable.icon_group); //获取xml中或png中图片
            drawable_group.setBounds(0, 0, iconHeight, iconHeight); //初始化水平轴线和垂直轴线以及长宽，其中0,0点表示没有进行偏移
            ((TextView) TextView_group_simple).setCompoundDrawables(drawable_group, null, null, null); //设置DrawableLeft值，同理，如果此处想要设置图片在右部，那么就是将此属性设置到DrawableRight中
            Drawable drawable_talking = mainView.getResources().getDrawable(R.drawable.icon_microphone); //获取xml中或png中图片
            drawable_talking.setBounds(0, 0, iconHeight, iconHeight); //初始化水平轴线和垂直轴线以及长宽，其中0,0点表示没有进行偏移
            ((TextView) TextView_speech_simple).setCompoundDrawables(drawable_talking, null, null, null); //设置DrawableLeft值，同理，如果此处想要设置图片在右部，那么就是将此属性设置到DrawableRight中
            Drawable drawable_setting = mainView.getResources().getDrawable(R.drawable.icon_app_setting); //获取xml中或png中图片
            drawable_setting.setBounds(0, 0, iconHeight, iconHeight); //初始化水平轴线和垂直轴线以及长宽，其中0,0点表示没有进行偏移
            TextView_setting.setCompoundDrawables(drawable_setting, null, null, null); //设置DrawableLeft值，同理，如果此处想要设置图片在右部，那么就是将此属性设置到DrawableRight中
            Drawable drawable_deviceSetting = mainView.getResources().getDrawable(R.drawable.icon_set);
            drawable_deviceSetting.setBounds(0, 0, iconHeight, iconHeight);
            TextView_system_setting.setCompoundDrawables(drawable_deviceSetting, null, null, null);
        }
        ((TextView) TextView_name_simple).setTextSize(iconHeight);
        // Casting the marquee fields to TextView requires the layouts to use TextView subclasses
        // that also implement MarqueeTextViewInterface.
        AndroidUtil.setViewMargin(((TextView) TextView_name_simple), 0, marginDpSmall, 0, marginDpBig);
        ((TextView) TextView_group_simple).setTextSize(iconHeight);
        AndroidUtil.setViewMargin(((TextView) TextView_group_simple), 0, marginDpSmall, 0, marginDpBig);
        ((TextView) TextView_speech_simple).setTextSize(iconHeight);
        AndroidUtil.setViewMargin(((TextView) TextView_speech_simple), 0, marginDpSmall, 0, marginDpBig);
        TextView_setting.setTextSize(iconHeight);
        AndroidUtil.setViewMargin(TextView_setting, 0, marginDpSmall, 0, marginDpBig);
        TextView_system_setting.setTextSize(iconHeight);
        AndroidUtil.setViewMargin(TextView_system_setting, 0, marginDpSmall, 0, marginDpBig);
        TextView_userName_simple.setTextSize(iconHeight);
        AndroidUtil.setViewMargin(TextView_userName_simple, 0, marginDpSmall, 0, marginDpBig);
        TextView_groupName_simple.setTextSize(iconHeight);
        AndroidUtil.setViewMargin(TextView_groupName_simple, 0, marginDpSmall, 0, marginDpBig);
        TextView_group_simple.setIsFocused(true);
        TextView_name_simple.setIsFocused(true);
        TextView_speech_simple.setIsFocused(true);
        // The app-setting row is hidden on one listed board and one listed model. rowCount was
        // already fixed above.
        if (Build.BOARD.equals("DJ057") || Build.MODEL.equals("n96"))
            TextView_setting.setVisibility(View.GONE);
    }

    public void ConstructLoginView() {
        // The login view replaces only an empty screen or the welcome view, so another screen
        // already shown stays. The name and group texts are still reset.
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView())
            mainView.setContentView(View_Login_Simple);
        TextView_group_simple.setText(mainView.getString(R.string.notInGroup));
        TextView_name_simple.setText(mainView.getString(R.string.nowIsNotLogged));
    }

    public void setLoginInfo(String loginInfo) {
        // The login status reuses the speech row and turns it the danger color until
        // ConstructMainView resets the color.
        TextView_speech_simple.setText(loginInfo);
        ((TextView) TextView_speech_simple).setTextColor(mainView.getResources().getColor(R.color.danger));
    }

    public View getView() {
        return View_Login_Simple;
    }

    public void ConstructMainView() {
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView())
            mainView.setContentView(View_Login_Simple);
        // Shows the service's own name and, through setTalker(null), the last other speaker or the
        // free-speech text.
        String selfName = mainView.getService().GetSelfName();
        TextView_name_simple.setText(selfName);
        setTalker(null);
        int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        // Resets the speech color left by setLoginInfo to the skin's normal color: white for skin
        // 1, black otherwise.
        if (skinType == 1)
            ((TextView) TextView_speech_simple).setTextColor(Color.WHITE);
        else
            ((TextView) TextView_speech_simple).setTextColor(Color.BLACK);

    }

    public void setTalker(String ActiveUserName) {
        // Null means nobody is talking now. The last other speaker's name is shown if the service
        // has one, otherwise the free-speech text.
        if (ActiveUserName == null) {
            if (mainView.getService().getLastOtherSpeakerName() != null)
                TextView_speech_simple.setText(mainView.getService().getLastOtherSpeakerName());
            else
                TextView_speech_simple.setText(mainView.getString(R.string.FreeRightOfSpeech));
        } else {
            TextView_speech_simple.setText(ActiveUserName);
        }
    }

    public void updateTitle() {
        String activeChannelName = mainView.getService().GetActiveGroupName();
        // Outside a group, the not-in-group text is shown. Inside one, the active group's name
        // gets the user count string for its id appended.
        if (mainView.getService().isNotInGroup()) {
            TextView_group_simple.setText(mainView.getString(R.string.notInGroup));
        } else {
            activeChannelName = activeChannelName + mainView.getService().getUserCountString(mainView.getService().GetActiveGroupId());
            TextView_group_simple.setText(activeChannelName);
        }
    }

    public void ConstructLoginingView() {
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView())
            mainView.setContentView(getView());
        // Unlike ConstructLoginView, this leaves the name and group texts alone and only writes
        // the logging-in status, in the danger color.
        setLoginInfo(mainView.getString(R.string.logining));
    }
}
