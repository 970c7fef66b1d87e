/*
 * Wraps a titled AlertDialog whose body is a ListView of ListItem rows, each drawn as a name and
 * an icon. The constructor inflates the list and binds an adapter that reads the listData field at
 * draw time, so setListData and notifyDataSetChanged refresh the rows. The dialog itself is built
 * on the first show() and reused afterwards. Row clicks pass the clicked item to the
 * ListItemClickCallback, and button clicks run the positive or negative Runnable. Both are looked
 * up when the click happens, so their setters work before or after show().
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.callback.ListItemClickCallback;
import com.jaltatix.entity.ListItem;
import com.jaltatix.util.AndroidUtil;

import java.util.ArrayList;

public class ShowDialogManager {

    private static final String TAG = ShowDialogManager.class.getSimpleName();
    private MainView mainView;
    private ListAdapter listAdapter;
    private ListView listView;
    private ArrayList<ListItem> listData = new ArrayList<ListItem>();
    private View.OnKeyListener listItemKeyListener;
    private ListItemClickCallback listItemClickCallback;
    private AlertDialog dialog;
    private Runnable positiveClickCallBack;
    private Runnable negativeClickCallBack;
    private int iconResId;
    private View View_dialog;
    private String title;
    private String positiveName;
    private String negativeName;

    /**
     * Only the list view is built here. The title, icon and button names are read once, on the
     * first show().
     */
    public ShowDialogManager(MainView mainView, String title, int iconResId, String positiveName, String negativeName) {
        this.mainView = mainView;
        this.title = title;
        this.iconResId = iconResId;
        this.positiveName = positiveName;
        this.negativeName = negativeName;
        initView();
    }

    public void initView() {
        View_dialog = mainView.getLayoutInflater().inflate(R.layout.dialog, null);
        listView = (ListView) View_dialog.findViewById(R.id.listView);
        // Every row click goes through ListItemClickListener, which gets the item back from the
        // tag that getView puts on the row view.
        listView.setOnItemClickListener(new ListItemClickListener());
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
    }

    public void setListItemClickCallBack(ListItemClickCallback listItemClickCallback) {
        this.listItemClickCallback = listItemClickCallback;
    }

    public void setListItemKeyListener(View.OnKeyListener listItemKeyListener) {
        this.listItemKeyListener = listItemKeyListener;
        // The key listener is put on the list at once, while the click callbacks are only stored
        // and read at click time.
        listView.setOnKeyListener(listItemKeyListener);

    }

    public void setPositiveClickCallBack(Runnable positiveClickCallBack) {
        this.positiveClickCallBack = positiveClickCallBack;
    }

    public void setNegativeClickCallBack(Runnable negativeClickCallBack) {
        this.negativeClickCallBack = negativeClickCallBack;
    }

    public void show() {
        AlertDialog.Builder builder = null;
        // The dialog is created only once, and a null button name leaves that button out.
        if (dialog == null) {
            builder = new AlertDialog.Builder(mainView);
            builder.setTitle(title);
            builder.setIcon(iconResId);
            builder.setView(View_dialog);
            if (positiveName != null)
                builder.setPositiveButton(positiveName, null);
            if (negativeName != null)
                builder.setNegativeButton(negativeName, null);
            dialog = builder.create();
            AndroidUtil.setAlertDialogWindow(dialog);
        }
        // 如果是自己Builder的。需要show一下dialog，如果直接builder。show的时候自动调用
        if (dialog.isShowing())
            return;
        dialog.show();
        AndroidUtil.setAlertDialogButton(dialog, false);

        // The buttons exist only once the dialog is shown, so their listeners are set here rather
        // than through the builder. Replacing the listener also replaces AlertDialog's own
        // handler, so a button click no longer closes the dialog; a callback must call
        // dismissDialog to close it.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null)
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveClickCallBack != null)
                        positiveClickCallBack.run();
                }
            });
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null)
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeClickCallBack != null)
                        negativeClickCallBack.run();
                }
            });
    }

    public void dismissDialog() {
        AndroidUtil.dismissDialog(dialog);
    }

    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
        // After any data change, the selection moves back to the first row.
        AndroidUtil.setSelection(listView, 0);
    }

    public void setListData(ArrayList<ListItem> listData) {
        // The list is kept by reference, not copied, so changes the caller later makes to it show
        // up on the next refresh.
        this.listData = listData;
        notifyDataSetChanged();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so an id points to the same item only while the list is
            // unchanged.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item;
            item = listData.get(position);
            // A recycled row is reused as it is, and only its text, icon and tag are overwritten.
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.list_item, null);
            }
            TextView TextView_name = (TextView) convertView.findViewById(R.id.TextView_name);
            ImageView ImageView_icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            TextView_name.setText(item.getName());
            ImageView_icon.setImageResource(item.getIconResId());
            // The tag links the row view to its item. onItemClick reads it back instead of
            // indexing listData by position.
            convertView.setTag(item);
            return convertView;
        }

    }

    public class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listItemClickCallback != null) {
                // The item is set before run() so the callback sees the row that was clicked. With
                // no callback set, clicks are ignored.
                listItemClickCallback.setListItem((ListItem) view.getTag());
                listItemClickCallback.run();
            }
        }
    }

}
