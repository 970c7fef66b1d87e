/*
 * Checks a server version description against this device and, when it names a newer file,
 * downloads it and hands APKs to the service. checkUpdate runs the parsed ServerVersion through
 * model, display, IMEI, version-code, prompt and child-version filters. It then compares the
 * server version with the FileVersion stored in shared preferences. A newer version downloads at
 * once when hidden or auto-download, and otherwise after the notice dialog. DownloadFileThread
 * streams the file, feeds the progress bar and records the version on completion.
 */
package com.jaltatix.update;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.ServerVersion;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateFileManager {
	private static final String TAG = UpdateFileManager.class.getSimpleName();
	private ProgressBar progressBar;
	private AlertDialog downloadDialog;
	private MainView mainView;
	/**
	 * Replaced by each successful parse; the dialogs and the download thread read whatever it
	 * holds at that moment.
	 */
	private ServerVersion serverVersion = new ServerVersion();
	private Thread downloadFileThread;
	private int progress;
	/**
	 * True means idle or cancelled. The download thread clears it on start and sets it again on
	 * exit, and the UI sets it to stop the loop, hence volatile.
	 */
	private volatile boolean cancelUpdate = true;
	/**
	 * checkingUpdate blocks a second request while one is pending. After any success, later
	 * automatic checks return early, while manual checks still run.
	 */
	private boolean checkingUpdate = false;
	private boolean checkUpdateSuccess = false;

	public UpdateFileManager(MainView mainView) {
		this.mainView = mainView;
	}

	public void checkUpdate(final boolean autoCheck) {
		Log.e(TAG, "autoCheck：" + autoCheck);
		Log.e(TAG, "checkUpdateSuccess:" + checkUpdateSuccess);
		if (autoCheck && checkUpdateSuccess) {
			return;
		} else if (checkingUpdate) {
			return;
		}
		checkingUpdate = true;
		AppAction.getInstance(mainView).getFileVersion(new ActionCallbackListener<String>() {
			@Override
			public void onSuccess(String data) {
				// Both flags are set before parsing, so a reply that fails to parse or is filtered
				// out still suppresses later automatic checks.
				checkingUpdate = false;
				checkUpdateSuccess = true;
				InputStream versionStream = CommonUtil.getStringStream(data);
				if (versionStream != null) {
					try {
						serverVersion = VersionParser.parser(versionStream);
						String serverModel = serverVersion.getModel();
						Log.e(TAG, "model：" + serverModel);
						// Each filter applies only when the server sets that field; a null field
						// lets every device through.
						if (serverModel != null) {
							boolean checkModelResult = checkModel(serverModel);
							Log.e(TAG, "checkModelResult：" + checkModelResult);
							if (!checkModelResult) {
								return;
							}
						}
						String serverDisplay = serverVersion.getDisplay();
						Log.e(TAG, "display：" + serverDisplay);
						if (serverDisplay != null) {
							boolean checkDisplayResult = checkDisplay(serverDisplay);
							Log.e(TAG, "checkDisplayResult：" + checkDisplayResult);
							if (!checkDisplayResult) {
								return;
							}
						}
						String serverImei = serverVersion.getImei();
						Log.e(TAG, "imei：" + serverImei);
						if (serverImei != null) {
							boolean checkImeiResult = checkImei(serverImei);
							Log.e(TAG, "checkImeiResult：" + checkImeiResult);
							if (!checkImeiResult) {
								return;
							}
						}
						int localVersion = serverVersion.getLocalVersion();
						Log.e(TAG, "localVersion：" + localVersion);
						// A positive localVersion limits the update to devices whose installed
						// version code equals it exactly.
						if (localVersion > 0) {
							int versionCode = AndroidUtil.getVersionCode(mainView);
							if (localVersion != versionCode) {
								return;
							}
						}
						Log.e(TAG, "isPrompt：" + serverVersion.isPrompt());
						// Automatic checks also need the prompt flag; manual checks skip this
						// test.
						if (autoCheck && !serverVersion.isPrompt()) {
							return;
						}
						int childVersionType = serverVersion.getChildVersionType();
						Log.e(TAG, "childVersionType：" + childVersionType);
						if (childVersionType > 0) {
							if (childVersionType != Config.ChildVersionType) {
								return;
							}
						}
						int fileVersion = AndroidUtil.loadSharedPreferences(mainView, Constant.FileVersion, 0);
						Log.e(TAG, "FileVersion：" + fileVersion);
						int serverVersionCode = serverVersion.getVersion();
						// FileVersion defaults to 0. With 5 stored, server version 6 proceeds and
						// 5 does nothing, so a completed download is not offered again.
						if (serverVersionCode > fileVersion) {
							// Hidden updates download with no dialog or voice. Otherwise
							// auto-download announces and starts, and the rest ask first.
							if (serverVersion.isHidden()) {
								downloadFile();
							} else {
								if (serverVersion.isAutoDownload()) {
									mainView.voiceBroadcast(mainView.getString(R.string.startDownload), true);
									downloadFile();
								} else {
									showNoticeDialog();
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "Exception：" + e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(String strMsg) {
				checkingUpdate = false;
			}
		});
	}

	protected boolean checkDisplay(String serverDisplay) {
		// Matching here and in the other two checks is exact and comma-split without trimming, so
		// "A, B" yields " B" with a leading space.
		String[] displays = serverDisplay.split(",");
		for (String display : displays) {
			if (android.os.Build.DISPLAY.equals(display)) {
				return true;
			}
		}
		return false;
	}

	protected boolean checkImei(String serverImei) {
		String[] imeis = serverImei.split(",");
		for (String imei : imeis) {
			if (AndroidUtil.isLocalMachine(mainView, imei)) {
				return true;
			}
		}
		return false;
	}

	protected boolean checkModel(String serverModel) {
		String[] models = serverModel.split(",");
		for (String model : models) {
			if (android.os.Build.MODEL.equals(model)) {
				return true;
			}
		}
		return false;
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
		builder.setTitle(serverVersion.getTitle());
		builder.setMessage(serverVersion.getInfo());
		builder.setIcon(R.drawable.update);
		// A forced update cannot be dismissed by back or outside touch and has no cancel button;
		// the button labelled ok starts the download.
		builder.setCancelable(!serverVersion.isForce());
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadFile();
			}
		});
		if (!serverVersion.isForce()) {
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		AlertDialog noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(!serverVersion.isForce());
		AndroidUtil.setAlertDialogWindow(noticeDialog);
		noticeDialog.show();
		AndroidUtil.setAlertDialogButton(noticeDialog);
		AndroidUtil.setAlertDialogTextSize(noticeDialog);
		AndroidUtil.checkHasInstallPermissionWithO(mainView);
	}

	private void downloadFile() {
		// The dialog is shown even while a download runs, so a second call only brings it back;
		// hidden updates never show it.
		if (!serverVersion.isHidden() && serverVersion.isShowDownloadDialog()) {
			showDownloadDialog();
		}
		// isAlive keeps downloads to one at a time.
		if (downloadFileThread != null && downloadFileThread.isAlive()) {
			return;
		}

		downloadFileThread = new DownloadFileThread();
		downloadFileThread.setPriority(Thread.MAX_PRIORITY);
		downloadFileThread.start();
	}

	private class DownloadFileThread extends Thread {
		@Override
		public void run() {
			Log.d("DownloadFileThread", "run");
			Log.e(TAG, "DownloadFileThread:" + serverVersion.getUrl());
			cancelUpdate = false;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(serverVersion.getUrl());
				// 创建连接
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Any status other than 200 writes nothing and goes straight to the reset at the
				// end.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(serverVersion.getPath(), serverVersion.getName());
					// Rejects names that resolve outside the target folder, such as "../x.apk",
					// before any file is created.
					if (!isInsideFolder(new File(serverVersion.getPath(), "."), file)) {
						is.close();
						throw new IOException("invalid file name: " + serverVersion.getName());
					}
					fos = new FileOutputStream(file);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream; clamping keeps that from lowering the
						// count.
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						Log.e("progress", "" + progress);
						if (progressBar != null && progressBar.getProgress() != progress) {
							progressBar.setProgress(progress);
						}
						// The version is saved only when the stream ends. A cancelled download
						// leaves a partial file and no saved version, so the next check offers it
						// again.
						if (numread <= 0) {
							// 下载完成
							AndroidUtil.saveSharedPreferences(mainView, Constant.FileVersion, serverVersion.getVersion());
							// Only names ending in .apk are installed; other files are just
							// stored.
							if (file.getName().endsWith(".apk")) installApk(file.getPath());
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, "DownloadFileThread:" + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "DownloadFileThread:" + e.getMessage());
			} finally {
				// Closed also when a read or write throws.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "DownloadFileThread:" + e.getMessage());
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			Log.e(TAG, "DownloadFileThread finished");
			// Resets to idle whether the download finished, failed or was cancelled, so
			// cancelUpdate() does nothing until the next start.
			cancelUpdate = true;
			progress = 0;
			AndroidUtil.dismissDialog(downloadDialog);
		}
	}

	/** The service installs the APK, on the main thread once the service is up (the check runs as MainView starts it). */
	private void installApk(final String path) {
		// The same Runnable reposts itself every 500 ms, with no limit, until getService returns
		// non-null.
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mainView.getService() != null) {
					mainView.getService().installApk(path);
				} else {
					mainView.getHandler().postDelayed(this, 500);
				}
			}
		});
	}

	/**
	 * Canonical paths resolve .. and links. Appending the separator stops a sibling such as
	 * /a/app2 from passing as inside /a/app.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void showDownloadDialog() {
		// Built once and reused; the cancel button follows isForce at first build and is not
		// rebuilt for later versions.
		if (downloadDialog == null) {
			View view = LayoutInflater.from(mainView).inflate(R.layout.softupdate_progress, null);
			progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
			builder.setTitle(R.string.downloading);
			builder.setIcon(R.drawable.update);
			builder.setView(view);
			if (!serverVersion.isForce()) {
				builder.setNegativeButton(R.string.cancelDownload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				});
			}
			downloadDialog = builder.create();
			// Back and outside touch are disabled, so the cancel button is the only way to stop
			// the download from the dialog.
			downloadDialog.setCancelable(false);
			downloadDialog.setCanceledOnTouchOutside(false);
			AndroidUtil.setAlertDialogWindow(downloadDialog);
		}
		downloadDialog.show();
		AndroidUtil.setAlertDialogButton(downloadDialog);
	}

	public int getServerVersionCode() {
		return serverVersion.getVersion();
	}

	public void cancelUpdate() {
		// Acts only while a download runs and is not hidden; hidden downloads cannot be stopped
		// here.
		if (!cancelUpdate && !serverVersion.isHidden()) {
			mainView.voiceBroadcast(mainView.getString(R.string.cancelDownload), true);
			cancelUpdate = true;
		}
	}

	public boolean isCheckUpdateSuccess() {
		return checkUpdateSuccess;
	}
}
