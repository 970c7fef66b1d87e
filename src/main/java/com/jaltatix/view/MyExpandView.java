/*
 * Builds a vertical list of collapsible groups from an adapter: each group gets a header, an
 * optional divider and an ExpandLayout holding the caller's child views. Callers set group names,
 * child lists and the adapter, then call notifyDataSetChanged, which removes every view and
 * rebuilds them in group order. The open group is remembered by name so a rebuild can reopen it,
 * and expandGroup collapses all groups before opening one. Header clicks are only reported to the
 * click listener.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class MyExpandView extends LinearLayout {
    public static final String TAG = MyExpandView.class.getSimpleName();
    private MyExpandViewAdapter myExpandViewAdapter;
    private OnGroupClickListener onGroupClickListener;
    private OnGroupExpandListener onGroupExpandListener;
    private ArrayList<View> groupViews = new ArrayList<>();
    /**
     * Can be shorter than groupViews when childItems has fewer lists than groupNames, so position
     * lookups check both sizes.
     */
    private ArrayList<ExpandLayout> childViews = new ArrayList<>();
    private ArrayList<String> groupNames;
    private ArrayList<ArrayList<View>> childItems;
    /**
     * Kept by name rather than index so notifyDataSetChanged can reopen the same group after its
     * position changes; collapseGroup clears it.
     */
    private String lastExpandGroupName = "";
    private Context context;

    public MyExpandView(Context context) {
        super(context);
        this.context = context;
    }

    public MyExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MyExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }

    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
        this.onGroupExpandListener = onGroupExpandListener;
    }

    public void setGroupNames(ArrayList<String> groupNames) {
        this.groupNames = groupNames;
    }

    public void setItems(ArrayList<ArrayList<View>> childItems) {
        this.childItems = childItems;
    }

    public void setAdapter(MyExpandViewAdapter myExpandViewAdapter) {
        this.myExpandViewAdapter = myExpandViewAdapter;
    }

    /**
     * With groups 0 and 2 open, expandGroup(1) collapses both and leaves only group 1 open. A
     * position without a child layout just collapses everything, and a negative position makes the
     * list lookups throw.
     */
    public void expandGroup(int groupPosition) {
        Log.i(TAG, "expandGroup:" + groupPosition);
        for (int i = 0; i < groupViews.size(); i++) {
            collapseGroup(i);
        }
        if (groupViews.size() > groupPosition && childViews.size() > groupPosition) {
            childViews.get(groupPosition).expand();
            ((ImageView) groupViews.get(groupPosition).findViewById(R.id.ImageView_icon)).setImageResource(R.drawable.arrow_up);
            lastExpandGroupName = groupNames.get(groupPosition);
            // 回调
            if (onGroupExpandListener != null) {
                onGroupExpandListener.onGroupExpand(groupPosition, groupViews.get(groupPosition));
            }
        }
    }

    public void collapseGroup(int groupPosition) {
        Log.i(TAG, "collapseGroup:" + groupPosition);
        if (groupViews.size() > groupPosition && childViews.size() > groupPosition) {
            childViews.get(groupPosition).collapse();
            ((ImageView) groupViews.get(groupPosition).findViewById(R.id.ImageView_icon)).setImageResource(R.drawable.arrow_down);
            // Forgets the remembered group only when it is this one, so collapsing a different
            // group keeps the remembered expansion.
            if (groupNames.get(groupPosition).equals(lastExpandGroupName)) lastExpandGroupName = "";
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        return childViews.size() > groupPosition && childViews.get(groupPosition).isExpand();
    }

    /**
     * Views are only created here, so this must run after any change to names, items or adapter;
     * with no names or no adapter the view is left empty.
     */
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged");
        removeAllViews();
        groupViews.clear();
        childViews.clear();
        if (groupNames == null) return;
        if (myExpandViewAdapter == null) return;
        for (int groupPosition = 0; groupPosition < groupNames.size(); groupPosition++) {
            View groupView = myExpandViewAdapter.getGroupView(groupPosition);
            groupView.setOnClickListener(new GroupOnClickListener(groupPosition));
            addView(groupView);
            groupViews.add(groupView);

            View dividerView = myExpandViewAdapter.getDividerView(groupPosition);
            if (dividerView != null) {
                addView(dividerView);
            }
            // Child layouts are added only while childItems has a list for this position, so
            // childViews covers a leading run of groups and its index equals the group position.
            if (childItems != null && childItems.size() > groupPosition) {
                ExpandLayout childView = myExpandViewAdapter.getChildView(groupPosition);
                addView(childView);
                childViews.add(childView);

                for (View item : childItems.get(groupPosition)) {
                    childView.addView(item);
                }
                Log.i(TAG, "notifyDataSetChanged,group:" + groupPosition + ",childCount:" + childItems.size());
            }
        }
        // this version type keeps every group expanded
        if (Config.VersionType == 402) {
            for (int i = 0; i < groupNames.size(); i++) {
                if (childViews.size() > i)
                    childViews.get(i).expand();
            }
        } else {
            // Reopens only the first group whose name matches: e.g. if B was open at position 1
            // and the new names are [B, A], position 0 opens.
            for (int i = 0; i < groupNames.size(); i++) {
                if (lastExpandGroupName.equals(groupNames.get(i))) {
                    if (childViews.size() > i) {
                        childViews.get(i).expand();
                    }
                    break;
                }
            }
        }
    }

    class GroupOnClickListener implements View.OnClickListener {
        private int groupPosition;

        public GroupOnClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            Log.i(TAG, "onClick:" + groupPosition);
            // 回调
            if (onGroupClickListener != null) {
                onGroupClickListener.onGroupClick(groupPosition);
            }
        }
    }

    public interface OnGroupExpandListener {
        public void onGroupExpand(int groupPosition, View groupView);
    }

    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    /**
     * getGroupView must return a non-null view containing an ImageView with id ImageView_icon,
     * which expandGroup and collapseGroup update; getDividerView may return null to skip the
     * divider.
     */
    public interface MyExpandViewAdapter {
        public View getGroupView(int groupPosition);

        public ExpandLayout getChildView(int groupPosition);

        public View getDividerView(int groupPosition);
    }

}
