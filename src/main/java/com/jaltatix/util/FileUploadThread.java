/*
 * Uploads queued files one at a time on a background thread. Callers enqueue entries with addFile,
 * and run checks every second; once the previous upload is done and the service is online, it
 * takes the next entry, marks its stored message as sending (state 1) and calls realSendFile,
 * whose callback reaches handleSendFileResult. The volatile canSendNextFile flag gates uploads: it
 * is cleared before each upload and set on success, final failure or exception, while a first
 * failure retries once with the flag still cleared. After the last non-silent file, a delayed
 * UploadEndCallback announces the end and the failure count.
 */
package com.jaltatix.util;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FileUploadThread extends Thread{
	private static final String TAG = FileUploadThread.class.getSimpleName();

	private PocService service;
	private DataBaseManager dataBaseManager;
	private boolean uploading = true;
	/**
	 * Used by callers of addFile and cancelSendFile, by the run loop and by UploadEndCallback;
	 * LinkedBlockingQueue lets these threads use it concurrently.
	 */
	private BlockingQueue<SendFile> dataQueue = new LinkedBlockingQueue<SendFile>();
	private AppAction appAction;
	private volatile boolean canSendNextFile = true;
	private long lastUploadTime;
	private UploadEndCallback uploadEndCallback = new UploadEndCallback();
	private boolean needPostUploadEndCallback = false;
	/**
	 * Counts final failures since the last end announcement; UploadEndCallback reports this count
	 * and resets it.
	 */
	private int failCount;


	public FileUploadThread(PocService service){
		this.service = service;
		dataBaseManager = DataBaseManager.getInstance(service);
		this.appAction = AppAction.getInstance(service);
	}
	
	@Override
	public void run() {
		while(uploading){
			Log.d(TAG, "run");
			try {
				// Each pass waits one second; the continue statements below skip straight to the
				// next pass.
				CommonUtil.sleep(1000);
                if (!canSendNextFile) continue;
                if (!service.isOnLine()) continue;

                Log.e(TAG,"lastUploadTime:"+lastUploadTime);
                //所有非静默上传的文件发送完成后延迟3秒提示上传结束
                if(needPostUploadEndCallback && getNotSilentSendFileCount()==0){
                    needPostUploadEndCallback = false;
                    service.getHandler().postDelayed(uploadEndCallback,3 * 1000);
                }

                // For this version type only, failed uploads are re-queued as silent entries
                // whenever the queue is empty, before take() would block.
                if(dataQueue.size()==0 && Config.VersionType==342){
                    retryUploadFailedFile();
                }

				// take() blocks until an entry arrives, so the loop stops while the queue stays
				// empty.
				SendFile sendFile = dataQueue.take();
                File localFile = sendFile.getFile();
                long sqlid = sendFile.getSqlid();
                boolean silent = sendFile.isSilent();
			
				// An entry whose file is gone, or whose message row is missing, is dropped without
				// touching canSendNextFile, so the next entry is handled on the next pass.
				if(localFile!=null && localFile.exists()){
					MyMessage message = dataBaseManager.getMessage(sqlid);
					if(message==null){
						Log.e(TAG, "message is null");
						continue;
					}
					// handleSendFileResult reads this state 1 to decide that a failure earns one
					// retry.
					message.setState(1);
                    service.updateMessage(message);
					// Cleared before the upload starts, so its result (or realSendFile's own
					// failure) can set it again.
					canSendNextFile = false;
					realSendFile(localFile, sqlid);
					Log.e(TAG, "sendFile:"+localFile.getName());

					lastUploadTime = System.currentTimeMillis();
                    //所有非静默上传的文件都发送完毕才提示上传成功
                    if(!silent){
                        needPostUploadEndCallback = true;
                        // A new non-silent upload cancels any end announcement that was posted but
                        // has not run yet.
                        service.getHandler().removeCallbacks(uploadEndCallback);
                    }
				}
			}
			catch (Exception e) {
				Log.e(TAG, "SendFile:"+e.getMessage());
			}
		}
	}

    /**
     * 断点续传，补偿失败的文件
     */
    private void retryUploadFailedFile(){
        // Each failed message whose file still exists is re-added as a silent entry keyed by its
        // message id; missing files are skipped.
        ArrayList<MyMessage> failedFileMessages = dataBaseManager.getFailedUploadMessages(service.GetId());
        Log.e(TAG, "retryUploadFailedFile:" + failedFileMessages.size());
        for(MyMessage myMessage:failedFileMessages){
            File file = new File(myMessage.getUriString());
            if (file.exists()){
                Log.e(TAG,"retryUploadFailedFile:" + file.getAbsolutePath());
                addFile(file,myMessage.getId(),true);
            }
        }
    }

    private int getNotSilentSendFileCount(){
        int count = 0;
        for(SendFile sendFile:dataQueue){
            if(sendFile.isSilent()) continue;
            count++;
        }

        Log.i(TAG, "getNotSilentSendFileCount:"+count);
        return count;
    }
	
	/**
	 * Appends at the tail; offer on this unbounded queue does not reject entries.
	 */
	public void addFile(File sendFile,long sqlid,boolean silent){
        SendFile entry = new SendFile();
        entry.setFile(sendFile);
        entry.setSqlid(sqlid);
        entry.setSilent(silent);
		dataQueue.offer(entry);

		Log.e(TAG, "addFile:"+sendFile.getName());
	}

	/**
	 * Removes only the first queued entry with this sqlid. An entry that run has already taken is
	 * no longer queued, so its upload goes on and the method returns false.
	 */
	public boolean cancelSendFile(long sqlid){
		Log.e(TAG, "cancelSendFile:dataQueue:"+dataQueue.size());
		Iterator<SendFile> iterator = dataQueue.iterator();
		while (iterator.hasNext()){
            SendFile entry = iterator.next();
            if(entry.getSqlid()==sqlid){
                dataQueue.remove(entry);
                Log.e(TAG, "cancelSendFile:sqlid:"+sqlid);
                return true;
            }
		}
		return false;
	}		
	/**
	 * 发送文件
	 * @param sendFile 文件对象
	 */
	public void realSendFile(final File sendFile,final long sqlId){
        try {
            // Files larger than Integer.MAX_VALUE bytes are rejected before upload, and the catch
            // lets the next file proceed.
            if(sendFile.length()>Integer.MAX_VALUE){
                Log.e(TAG, "realSendFile:FileSize too long");
                throw new IOException("FileSize too long:"+sendFile.getName());
            }
            // The listener maps success to code 1 and failure to -1 for handleSendFileResult,
            // which decides whether the gate reopens.
            appAction.UploadFile(service.GetId(),sendFile.getName(),2,sendFile,sqlId,new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "realSendFile:"+result);
                    handleSendFileResult(1, sqlId);
                }

                @Override
                public void onFailure(String reason) {
                    Log.d(TAG, "realSendFile:"+reason);
                    handleSendFileResult(-1, sqlId);
                }
            });

        } catch (Exception e) {
            canSendNextFile = true;
            Log.d(TAG, "realSendFile:"+e.getMessage());
        }
	}
	
	/**
	 * 处理文件发送结果
	 * @param resultCode 文件发送返回结果码
	 */
	public void handleSendFileResult(int resultCode,long sqlid){
		 // State moves 1 to 0 on success. On failure, 1 moves to 3 with one retry if the file
		 // exists, or straight to 4 if it does not, and 3 moves to 4. Other codes only re-save the
		 // message.
		 Log.e(TAG, "HandleSendFileToUser:"+sqlid+",code:"+resultCode);
		 try {
			 MyMessage message = dataBaseManager.getMessage(sqlid);
			 if(message == null){
				 Log.e(TAG, "HandleSendFileToUser:No message");
				 throw new Exception("No message");
			 }

             //发送成功
			 if(resultCode == 1){
				 message.setState(0);
                 canSendNextFile = true;
				 Log.e(TAG, "HandleSendFileToUser:STATE_SUCCESS");
				 
			 }else if(resultCode == -1){
				 // The retry leaves canSendNextFile cleared; the state 3 saved by updateMessage
				 // below is what a second failure reads before moving to 4.
				 if(message.getState() == 1){
					 message.setState(3);
					 Log.e(TAG, "HandleSendFileToUser:STATE_TIMEOUT");

                     //发送超时,并且文件存在才重新发送
					 File sendFile = new File(message.getUriString());
					 if(sendFile.exists()){
						 realSendFile(sendFile,sqlid);
						 Log.e(TAG, "HandleSendFileToUser:realSendFile");
					 }
					 else{
						 message.setState(4);
						 Log.e(TAG, "HandleSendFileToUser:STATE_FAILURE");
                         canSendNextFile = true;

                         failCount++;
					 }
				 }
				 else if(message.getState() == 3){
					 message.setState(4);
					 Log.e(TAG, "HandleSendFileToUser:STATE_FAILURE");
                     canSendNextFile = true;

                     failCount++;
				 }
			 }
			 service.updateMessage(message);
		}
		catch (Exception e) {
            // Reopens the gate when the message is missing or any step throws, so the queue moves
            // on to the next entry.
            canSendNextFile = true;
			Log.e(TAG, "HandleSendFileToUser: " + e.getMessage());
		}
	}

    /**
     * Queue entry pairing a file with its message id; silent entries are left out of the count
     * that decides when the end announcement is posted.
     */
    class SendFile{
        private boolean silent = false;
        private File file;
        private long sqlid;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public long getSqlid() {
            return sqlid;
        }

        public void setSqlid(long sqlid) {
            this.sqlid = sqlid;
        }

        public boolean isSilent() {
            return silent;
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }
    }

    /**
     * Runs on the service handler three seconds after it is posted. It rechecks the queue, so
     * files added during the delay suppress the announcement, and it resets failCount only when it
     * announces.
     */
    class UploadEndCallback implements Runnable {
        @Override
        public void run() {
            Log.e(TAG, "dataQueue.size():" + dataQueue.size());
            if(dataQueue.size()==0){
                service.voice(service.getString(R.string.UploadEnd),false);
                if(failCount > 0){
                    service.voice(String.format(service.getString(R.string.FilesFailedUpload),failCount+""),false);
                }
                failCount = 0;
            }
        }
    }
}
