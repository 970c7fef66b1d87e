package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;

/**
 * The group panel (PocService.ShowType 1) and its option menu. MainView puts getView() in as
 * the content view; GaoDaE320 compares the two to know the panel is showing.
 */
public class GroupManager
{
    private static final String TAG = GroupManager.class.getSimpleName();
    private MainView mainView;
    private LinearLayout View_Group;

    public GroupManager(MainView mainView)
    {
        this.mainView = mainView;
        View_Group = new LinearLayout(mainView);
        View_Group.setOrientation(LinearLayout.VERTICAL);
        TextView TextView_title = new TextView(mainView);
        TextView_title.setText(mainView.getString(R.string.ChooseGroup));
        View_Group.addView(TextView_title);
    }

    public View getView()
    {
        return View_Group;
    }

    /**
     * The group options; for now the one group action, hanging up (muting) the current group,
     * which asks for confirmation itself.
     */
    public void showMenu()
    {
        String[] items = new String[]{mainView.getString(R.string.HangUpGroup)};
        new AlertDialog.Builder(mainView).setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                HangUpGroupManager.getInstance(mainView.getService()).hangUpGroup();
            }
        }).show();
    }
}
