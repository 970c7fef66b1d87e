/*
 * Frees external storage by deleting saved audio, video, picture and preview files when free space
 * drops below Config.getMinStorage. startLimitLocalFile runs this work on a background thread and
 * starts a new one only when none is alive. The thread clears the manager's reference when it
 * finishes.
 */
package com.jaltatix.manager;

import android.content.Context;

import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MemoryUtil;

import java.io.File;
import java.util.ArrayList;

public class LimitLocalFileMemoryManager {
	private static final String TAG = LimitLocalFileMemoryManager.class.getSimpleName();
	private static LimitLocalFileMemoryManager instance;
	private Context context;
	private LimitLocalFileMemoryThread limitLocalFileMemoryThread;
	
	public static LimitLocalFileMemoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new LimitLocalFileMemoryManager(context);
		}
		return instance;
	}
	
	private LimitLocalFileMemoryManager(Context context) {
		this.context = context;
	}
	
	public void startLimitLocalFile(){
		Log.i(TAG, "startLimitLocalFile");
		// The isAlive check also lets a new pass start when the old thread has ended but its
		// reference is still set.
		if(limitLocalFileMemoryThread==null||!limitLocalFileMemoryThread.isAlive()){
			limitLocalFileMemoryThread = new LimitLocalFileMemoryThread(context);
			limitLocalFileMemoryThread.start();
		}else{
			Log.i(TAG, "LimitLocalFileMemoryThread is already running");
		}
	}

	class LimitLocalFileMemoryThread extends Thread{

		private Context context;

		public LimitLocalFileMemoryThread(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			Log.d("LimitLocalFileMemoryThread", "run");
			Log.i(TAG, "LimitLocalFileMemoryThread start");
			try {
				long availableExternalMemorySize = MemoryUtil.getAvailableExternalMemorySize(context);
				Log.e(TAG, "availableExternalMemorySize:" + availableExternalMemorySize);
				// Deletion starts only below getMinStorage but continues until free space exceeds
				// getMinStoragePrompt, so the two settings mark the start and stop points.
				if (availableExternalMemorySize < Config.getMinStorage()) {
					AndroidUtil.showToast(context, context.getString(R.string.FullStorage));
					String[] paths = { Config.getAudioPath(context), Config.getVideoPath(context), Config.getPicturePath(context), Config.getPreviewPicturePath(context) };
					// Files from all four folders come back in one list, in the order
					// CommonUtil.getFileSort gives for -1.
					ArrayList<File> files = CommonUtil.getFileSort(paths, -1);
					Log.i(TAG, "files:" + files.size());
					// Delete files in sorted order until enough storage is free
					for (int i = 0; i < files.size(); i++) {
						File file = files.get(i);
						if (file != null && file.exists()) {
							Log.i(TAG, "file:" + file.getName());
							CommonUtil.deleteFile(context, file);
						}
						// Free space is measured again after each file, so the loop stops once it
						// passes the prompt limit or the list runs out.
						availableExternalMemorySize = MemoryUtil.getAvailableExternalMemorySize(context);
						Log.e(TAG, "availableExternalMemorySize:" + availableExternalMemorySize);
						int minStoragePrompt = Config.getMinStoragePrompt();
						Log.i(TAG, "PromptMemory:" + minStoragePrompt);
						if (availableExternalMemorySize > minStoragePrompt) {
							break;
						}
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "LimitLocalFileMemoryThread:" + e.getMessage());
			}
			// Cleared on the worker thread, so a later startLimitLocalFile creates a fresh thread.
			limitLocalFileMemoryThread = null;
			Log.i(TAG, "LimitLocalFileMemoryThread end");
		}
		
	}
	
}
