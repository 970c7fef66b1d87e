package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.view.ExpandLayout;
import com.jaltatix.view.MyExpandView;

import java.util.ArrayList;

/**
 * The group panel (PocService.ShowType 1, also shown for the user panels) and its option menu.
 * MainView puts getView() in as the content view; GaoDaE320 compares the two to know the panel
 * is showing. The panel lists the service's groups with their users in a MyExpandView: the
 * selected group (else the active one) is open and the selected user marked selected.
 */
public class GroupManager
{
    private MainView mainView;
    private LinearLayout View_Group;
    private MyExpandView expandView;

    public GroupManager(MainView mainView)
    {
        this.mainView = mainView;
        View_Group = new LinearLayout(mainView);
        View_Group.setOrientation(LinearLayout.VERTICAL);
        TextView TextView_title = new TextView(mainView);
        TextView_title.setText(mainView.getString(R.string.ChooseGroup));
        View_Group.addView(TextView_title);
        expandView = new MyExpandView(mainView);
        expandView.setOrientation(LinearLayout.VERTICAL);
        // A header opens its group or closes it again.
        expandView.setOnGroupClickListener(new MyExpandView.OnGroupClickListener()
        {
            @Override
            public void onGroupClick(int groupPosition)
            {
                if (expandView.isGroupExpanded(groupPosition))
                {
                    expandView.collapseGroup(groupPosition);
                }
                else
                {
                    expandView.expandGroup(groupPosition);
                }
            }
        });
        ScrollView scrollView = new ScrollView(mainView);
        scrollView.addView(expandView);
        View_Group.addView(scrollView);
    }

    public View getView()
    {
        return View_Group;
    }

    /** Rebuilds the list from the service's groups (in its order, by MyGroupComparator) and users. */
    public void update()
    {
        PocService service = mainView.getService();
        final ArrayList<String> groupNames = new ArrayList<String>();
        ArrayList<ArrayList<View>> childItems = new ArrayList<ArrayList<View>>();
        long openGroupId = (service.getSelectGroupId() != 0) ? service.getSelectGroupId() : service.GetActiveGroupId();
        int openGroup = -1;
        // Digits typed on the user or friend panel keep the users whose name or id contains them.
        String filter = mainView.getUserListFilter();
        for (Group group : service.getGroupList())
        {
            if (service.getGroupId(group) == openGroupId)
            {
                openGroup = groupNames.size();
            }
            groupNames.add(group.getGroupName());
            ArrayList<View> items = new ArrayList<View>();
            for (User user : service.getGroupUserList(group))
            {
                long userId = service.getUserId(user);
                if (!user.getName().contains(filter) && !String.valueOf(userId).contains(filter))
                {
                    continue;
                }
                View item = row(user.getName(), user.getStatus() > 0 ? R.drawable.icon_user_online : R.drawable.icon_user_offline);
                item.setSelected(userId == service.getSelectedUserId());
                items.add(item);
            }
            childItems.add(items);
        }
        expandView.setGroupNames(groupNames);
        expandView.setItems(childItems);
        expandView.setAdapter(new MyExpandView.MyExpandViewAdapter()
        {
            @Override
            public View getGroupView(int groupPosition)
            {
                // The icon is the group's arrow, which MyExpandView turns up while the group is open.
                return row(groupNames.get(groupPosition), R.drawable.arrow_down);
            }

            @Override
            public ExpandLayout getChildView(int groupPosition)
            {
                return new ExpandLayout(mainView);
            }

            @Override
            public View getDividerView(int groupPosition)
            {
                return null;
            }
        });
        expandView.notifyDataSetChanged();
        // Version 402 keeps every group open.
        if (openGroup >= 0 && Config.VersionType != 402)
        {
            expandView.expandGroup(openGroup);
        }
    }

    /**
     * A key on the panel, acted on when pressed: D-pad up/down select the previous/next entry,
     * ENTER or the D-pad centre enters the selected group (ShowType 1) or calls the selected user.
     * Returns whether the key is one of these.
     */
    public boolean handleKey(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        boolean pressed = event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if (pressed && keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                selectPrevious();
            }
            else if (pressed)
            {
                selectNext();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            if (pressed && PocService.ShowType == 1)
            {
                mainView.enterSelectedGroup();
            }
            else if (pressed)
            {
                mainView.singleCall();
            }
            return true;
        }
        return false;
    }

    /** The previous group, user of the active group or friend, by PocService.ShowType (1, 2, 3). */
    public void selectPrevious()
    {
        PocService service = mainView.getService();
        if (PocService.ShowType == 1)
        {
            service.selectPreviousGroup();
        }
        else if (PocService.ShowType == 2)
        {
            service.selectPreviousUser();
        }
        else
        {
            service.selectPreviousBuddy();
        }
    }

    public void selectNext()
    {
        PocService service = mainView.getService();
        if (PocService.ShowType == 1)
        {
            service.selectNextGroup();
        }
        else if (PocService.ShowType == 2)
        {
            service.selectNextUser();
        }
        else
        {
            service.selectNextBuddy();
        }
    }

    /** A list row (list_item): icon and name. */
    private View row(String name, int iconResId)
    {
        View row = mainView.getLayoutInflater().inflate(R.layout.list_item, null);
        ((ImageView) row.findViewById(R.id.ImageView_icon)).setImageResource(iconResId);
        ((TextView) row.findViewById(R.id.TextView_name)).setText(name);
        return row;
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
