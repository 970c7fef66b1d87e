/*
 * Keeps an AlertDialog together with its content View, the owning Activity and a dismissed flag,
 * so that they travel as one object. Every field can be replaced through its setter, and nothing
 * here shows or closes the dialog.
 */
package com.jaltatix.entity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class MyAlertDialog {
	private AlertDialog alertDialog;
	private View view;
	private Activity activity;

	public MyAlertDialog(Activity activity,AlertDialog alertDialog, View view) {
		this.alertDialog = alertDialog;
		this.view = view;
		this.activity = activity;
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Starts false; only setDismiss changes it.
	 */
	private boolean isDismiss = false;

	public boolean isDismiss() {
		return isDismiss;
	}

	public void setDismiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
