/*
 * Builds and drives a call-assistance screen that exists only when Config.VersionType is 343.
 * getView inflates it lazily through initView, and updateStatus switches its texts and icon
 * between idle, sending, connected and ended. After the ended state, a handler callback returns
 * the screen to idle after a delay. The back key opens a password dialog, and a correct entry
 * launches the default home launcher; a side path changes the stored password. Both dialogs read
 * the password from shared preferences under the same key, and all view fields stay null unless
 * the version check passed.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FangzoushiViewManager{
	/**
	 * Call states passed to updateStatus. Any other value only hides the third info line and
	 * leaves the rest as it was.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int STATUS_END = 3;
	private static final String TAG = FangzoushiViewManager.class.getSimpleName();
	private MainView mainView;
	public View View_shangchang;
	private GifImageView GifImageView_background;
	private RelativeLayout RelativeLayout_content;
	private TextView TextView_info2,TextView_info3;
	private ImageView ImageView_icon1;
	private GifDrawable wave_green,wave_red;
	/**
	 * Last status given to updateStatus. SetIdleCallback reads it to tell whether the call is
	 * still ended when its delay runs out.
	 */
	private int currentStatus;
	/**
	 * One shared instance, so removeCallbacks in updateStatus can cancel a reset that was posted
	 * earlier.
	 */
	private SetIdleCallback setIdleCallback = new SetIdleCallback();
	
	public FangzoushiViewManager(MainView mainView) {
		this.mainView = mainView;
	}

	/**
	 * Does nothing unless Config.VersionType is 343, so View_shangchang and every view field stay
	 * null otherwise.
	 */
	public void initView(){
		if(Config.VersionType==343){
			View_shangchang = mainView.getLayoutInflater().inflate(R.layout.fangzoushi, null);
			TextView_info2 = (TextView) View_shangchang.findViewById(R.id.TextView_info2);
			TextView_info3 = (TextView) View_shangchang.findViewById(R.id.TextView_info3);
			ImageView_icon1 = (ImageView) View_shangchang.findViewById(R.id.ImageView_icon1);
			GifImageView_background = (GifImageView) View_shangchang.findViewById(R.id.GifImageView_background);
			RelativeLayout_content = (RelativeLayout) View_shangchang.findViewById(R.id.RelativeLayout_content);
			// A failed GIF load is swallowed, leaving wave_green or wave_red null; neither is read
			// anywhere else in this class.
			try {
				wave_green = new GifDrawable(mainView.getResources(), AndroidUtil.getDrawableResourceId("wave_green"));
				wave_red = new GifDrawable(mainView.getResources(), AndroidUtil.getDrawableResourceId("wave_red"));
			} catch (Exception e) {}
			// Called after the findViewById lookups, because updateStatus writes to
			// TextView_info2, TextView_info3 and ImageView_icon1.
			updateStatus(STATUS_IDLE);
			GifImageView_background.setBackgroundColor(mainView.getResources().getColor(R.color.transparent));
			GifImageView_background.setVisibility(View.GONE);
			if(AndroidUtil.isSmallScreen(mainView)){
				View_shangchang.setBackgroundResource(AndroidUtil.getDrawableResourceId("background_wxtd_small"));
				// The width is scaled by 800 before dividing to keep precision in integer math. A
				// 1080-pixel-wide screen gives 864000, so the content box is 864000/3100 = 278
				// pixels square and the icon is 1728000/9300 = 185 pixels square.
				int width = AndroidUtil.getScreenWidthPixels(mainView)*800;
				int size = width/3100;
				AndroidUtil.updateViewSize(RelativeLayout_content, size, size);
				size = width*2/9300;
				AndroidUtil.updateViewSize(ImageView_icon1, size, size);
				TextView_info2.setTextSize(10);
				TextView_info3.setTextSize(10);
				AndroidUtil.setViewMargin(TextView_info3, 0, -20, 0, 0);
			}else{
				View_shangchang.setBackgroundResource(AndroidUtil.getDrawableResourceId("background_wxtd"));
				// Same scaling with larger divisors: for 1080 pixels the content box is
				// 864000/4000 = 216 and the icon 1728000/12000 = 144 pixels square.
				int width = AndroidUtil.getScreenWidthPixels(mainView)*800;
				int size = width/4000;
				AndroidUtil.updateViewSize(RelativeLayout_content, size, size);
				size = width*2/12000;
				AndroidUtil.updateViewSize(ImageView_icon1, size, size);
			}
		}
	}
	
	/**
	 * Builds the view on first use. Returns null when the version check in initView fails.
	 */
	public View getView(){
		if(View_shangchang==null){
			initView();
		}
		return View_shangchang;
	}

	/**
	 * Shorthand that treats the remote side as not busy.
	 */
	public void updateStatus(int status){
		updateStatus(status, false);
	}

	public void updateStatus(int status, boolean busyRemote){
		if (Config.VersionType == 343) {
			Log.i(TAG, "updateStatus:" + status);
			this.currentStatus = status;
			// Every status change cancels a pending return to idle, so an older STATUS_END cannot
			// reset a call started during the delay.
			mainView.getHandler().removeCallbacks(setIdleCallback);
			// The third info line is hidden by default and shown again only for STATUS_CONNECTED.
			TextView_info3.setVisibility(View.INVISIBLE);
			if (status == STATUS_IDLE) {
				ImageView_icon1.setImageResource(AndroidUtil.getDrawableResourceId("video_call2"));
				TextView_info2.setText("点击呼叫协助");
			} else if (status == STATUS_SENDING) {
				// busyRemote changes only the waiting text and is ignored for every other state.
				if (busyRemote) {
					TextView_info2.setText("对方正在通话中，请稍等...");
				} else {
					TextView_info2.setText("呼叫中请等待...");
				}
				ImageView_icon1.setImageResource(AndroidUtil.getDrawableResourceId("video_call2"));
			} else if (status == STATUS_CONNECTED) {
				TextView_info2.setText("通话中...");
				ImageView_icon1.setImageResource(AndroidUtil.getDrawableResourceId("video_end2"));
				TextView_info3.setVisibility(View.VISIBLE);
			} else if (status == STATUS_END) {
				TextView_info2.setText("通讯已结束");
				ImageView_icon1.setImageResource(AndroidUtil.getDrawableResourceId("video_end2"));
				// Return to idle after a short delay
				mainView.getHandler().postDelayed(setIdleCallback, 3000);
			}
		}
	}

	/**
	 * Ignored unless the version check passed, since TextView_info3 is otherwise null.
	 */
	public void setTextViewInfo3Text(String text){
		if(Config.VersionType==343){
			TextView_info3.setText(text);
		}
	}
	
	/**
	 * Builds the dialog inside a Runnable posted to the main view's handler, so it runs on that
	 * handler's thread whichever thread calls this.
	 */
	public void handleBackKeyOnFangzoushiView(){
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
				builder.setTitle(mainView.getString(R.string.InputPassword));
				final View dialog_checkAuth = mainView.getLayoutInflater().inflate(R.layout.dialog_checkauth, null);
				builder.setView(dialog_checkAuth);
				builder.setIcon(R.drawable.alert);
				// The positive button is labelled cancel and only closes the dialog. The negative
				// button is labelled ok and does the check.
				builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setNeutralButton(R.string.ChangePassword, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changePassword();
					}
				});
				builder.setNegativeButton(R.string.ok, null);
				final AlertDialog alertDialog = builder.create();
				AndroidUtil.setAlertDialogWindow(alertDialog);
				alertDialog.show();
				AndroidUtil.setAlertDialogButton(alertDialog, false);
				// The listener is replaced after show, so a wrong or empty password leaves the
				// dialog open; it is dismissed only on a match.
				alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String auth_pwd = ((EditText) dialog_checkAuth.findViewById(R.id.EditText_auth)).getText().toString();
						if (TextUtils.isEmpty(auth_pwd)) {
							AndroidUtil.showToast(mainView, mainView.getString(R.string.InputPassword));
							mainView.getService().voice(mainView.getString(R.string.InputPassword));
							return;
						}
						// Falls back to a built-in default when no password has been saved yet.
						String save_auth_pwd = AndroidUtil.loadSharedPreferences(mainView, "AuthPassword", "88888888");
						if (save_auth_pwd.equals(auth_pwd)) {
							ActivityInfo activityInfo = AndroidUtil.getDefaultHomeLauncherApp(mainView);
							// If no default launcher is found, the dialog still closes but nothing
							// is started.
							if (activityInfo != null) {
								AndroidUtil.startActivity(mainView.getApplicationContext(), activityInfo.applicationInfo.packageName, activityInfo.name);
							}
							AndroidUtil.dismissDialog(alertDialog);
						} else {
							AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectPassword));
							mainView.getService().voice(mainView.getString(R.string.IncorrectPassword));
						}
					}
				});
			}
		});
	}
	
	/**
	 * Uses the same dialog pattern as the back-key check: the ok button's listener is set after
	 * show, so errors keep the dialog open.
	 */
	public void changePassword(){
		final View view = mainView.getLayoutInflater().inflate(R.layout.dialog_editdealearpassword, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
		builder.setTitle(mainView.getString(R.string.ChangePassword));
		builder.setView(view);
		builder.setIcon(R.drawable.alert);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.setNegativeButton(R.string.ok, null);
		final AlertDialog AlertDialog_changePassword = builder.create();
		AndroidUtil.setAlertDialogWindow(AlertDialog_changePassword);
		AlertDialog_changePassword.show();
		AndroidUtil.setAlertDialogButton(AlertDialog_changePassword, false);
		AndroidUtil.setAlertDialogTextSize(AlertDialog_changePassword);
		AlertDialog_changePassword.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText EditText_oldPassword = (EditText) AlertDialog_changePassword.findViewById(R.id.EditText_oldPassword);
				EditText EditText_newPassword = (EditText) AlertDialog_changePassword.findViewById(R.id.EditText_newPassword);
				String oldPassword = EditText_oldPassword.getText().toString();
				String newPassword = EditText_newPassword.getText().toString();
				// Both fields must be filled. The new password is saved only when the old one
				// matches the stored or default password.
				if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)){
					AndroidUtil.showToast(mainView, mainView.getString(R.string.InputPassword));
					mainView.getService().voice(mainView.getString(R.string.InputPassword));
					return;
				}
				String save_auth_pwd = AndroidUtil.loadSharedPreferences(mainView, "AuthPassword", "88888888");
				if(save_auth_pwd.equals(oldPassword)){
					AndroidUtil.saveSharedPreferences(mainView, "AuthPassword", newPassword);
					AndroidUtil.showToast(mainView, mainView.getString(R.string.changePasswordSuccessfully));
					mainView.getService().voice(mainView.getString(R.string.changePasswordSuccessfully));
					AndroidUtil.dismissDialog(AlertDialog_changePassword);
				} else {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectPassword));
					mainView.getService().voice(mainView.getString(R.string.IncorrectPassword));
				}
			}
		});
	}
	
	/**
	 * Posted three seconds after STATUS_END. It changes nothing if another status arrived in the
	 * meantime.
	 */
	class SetIdleCallback implements Runnable {
    	@Override
    	public void run() {
    		if(currentStatus==STATUS_END){
    			updateStatus(STATUS_IDLE);
    		}
    	}
	}
	
}
