/*
 * Feeds flight telemetry and drone video into PocService. A ContentObserver on the flight-data Uri
 * rereads all rows whenever the provider signals a change, converts speed, height and yaw, and
 * passes each row to service.SetGps and the main view's map. A receive thread, chosen by version
 * type, posts VideoFrame messages to VideoReceiveHandler. The handler sends raw frames to the
 * recorder preview, and prefixes encoded frames with a short header before service.SendVideoData.
 * The observer and handler are created once, on the first getInstance call.
 */
package com.jaltatix.manager.flydata;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.manager.flydata.FlyDataProviders.FlyDataField;
import com.jaltatix.util.AVCEncoder;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;

import java.util.Arrays;

public class FlyDataManager {
	private static final String TAG = FlyDataManager.class.getSimpleName();
	private static FlyDataManager instance;
	private PocService  service; 
	private Thread videoReceiveThread;
    private Handler videoReceiveHandler;
    /**
     * Built once in the constructor from the 18-byte table below, and inserted into NAL type 5
     * frames by VideoReceiveHandler.
     */
    private byte[] puZhouSPSAndPPSData;
	private static final byte[] spsAndpps_720_puzhou = {0x67,0x42,(byte) 0x80,0x1f,(byte) 0xda,0x01,0x40,0x16,
			(byte) 0xe8,0x06,(byte) 0xd0,(byte) 0xa1,0x35,0x04,0x68,(byte) 0xce,0x06,(byte) 0xe2, };
	private static final byte[] spsAndpps_720 = {0x00,0x00,0x00,0x01,0x67,0x64,0x00,0x1F,(byte) 0xAC,
			(byte) 0xB4,0x05,(byte) 0xA0,0x50,(byte) 0xD2,
			(byte) 0x90,0x50,0x20,0x20,0x6D,0x0A,0x13,
			0x50,0x00,0x00,0x00,0x01,0x68,(byte) 0xEE,0x06,(byte) 0xF2,(byte) 0xC0};
	
	/**
	 * Both Handler constructions in init bind to the calling thread's Looper, so the first
	 * getInstance call needs a thread that has one, such as the main thread.
	 */
	private FlyDataManager(PocService service){
		this.service=service;
		init();
		puZhouSPSAndPPSData = getPuZhouSPSAndPPS();
	}
	
	/**
	 * The service is taken only on the first call; later arguments are ignored and the existing
	 * instance is returned.
	 */
	public static FlyDataManager getInstance(PocService service){
		if(instance == null){
			instance = new FlyDataManager(service);
		}
		return instance;
	}
	
	/**
	 * Calling init again registers one more observer and replaces videoReceiveHandler, while
	 * threads already started keep posting to the handler they were given.
	 */
	public void init(){
		Log.e(TAG,"init");
		registerFlyDataObserver();
		videoReceiveHandler=new VideoReceiveHandler();
	}

	private void registerFlyDataObserver() {
		Log.e(TAG,"registerFlyDataObserver");
		try{
			// Callbacks run on the init thread's Looper, and since notifyForDescendants is false
			// only changes to exactly this Uri arrive.
			ContentObserver observer = new ContentObserver(new Handler()) {
				@Override
				public boolean deliverSelfNotifications() {
					Log.e(TAG,"deliverSelfNotifications");
					return super.deliverSelfNotifications();
				}
				@Override
				public void onChange(boolean selfChange) {
					Log.e(TAG,"onChange: " + selfChange);
					super.onChange(selfChange);
				}
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					Log.e(TAG,"onChange: " + selfChange+",Uri:"+uri);
					// Only the Uri variant rereads the data; its super call falls through to the
					// one-argument onChange, so each change is logged twice.
					getFlyData();
					super.onChange(selfChange, uri);
				}
			};
			service.getContentResolver().registerContentObserver(FlyDataProviders.getURI(), false, observer);
		}catch(Exception e){
			Log.e(TAG, "Exception：" + e.getMessage());
		}
	}
	
	/**
	 * Each row is pushed to the service in turn, so the last row wins, and the closing log shows
	 * only that row, or the zeros below when the cursor is empty.
	 */
	public void getFlyData(){
		Cursor query = null;
		try{
			query = service.getContentResolver().query(FlyDataProviders.getURI(), null, null, null,null);
			Log.e(TAG,"getFlyData：query:"+query);
			if(query == null){
				return;
			}
			double lat = 0.0;  
			double lon = 0.0;  
			double speed = 0.0;  
			double height = 0.0; 
			double yaw = 0.0; 
			while(query.moveToNext()){
				lat = query.getDouble(query.getColumnIndex(FlyDataField.LAT));
				lon = query.getDouble(query.getColumnIndex(FlyDataField.LON));
				// Speed and height are read as ints, so any fraction in the provider value is
				// dropped before scaling.
				speed = query.getInt(query.getColumnIndex(FlyDataField.SPEED));
				yaw = query.getDouble(query.getColumnIndex(FlyDataField.YAW));
				// some providers spell the column "hight"
				int heightIndex =  query.getColumnIndex(FlyDataField.HIGHT);
				Log.e(TAG,"heightIndex："+heightIndex);
				// If neither spelling exists the index stays -1, the read fails into the catch
				// block, and later rows are skipped.
				if(heightIndex<0){
					heightIndex = query.getColumnIndex(FlyDataField.HEIGHT);
				}
				Log.e(TAG,"heightIndex："+heightIndex);
				height = query.getInt(heightIndex);
				// A raw speed of 50 becomes 5.0 after the 0.1 factor and then 18.0 after 3.6.
				speed=speed*0.1*3.6f;
				// A raw height of 1234 becomes 123.4.
				height=height*0.1;
				// Maps negative yaw into 0..360: -90 becomes 270.
				if ( yaw<0 ){
					yaw=360+yaw;
				}
				service.SetGps((float)lat, (float)lon, height, (float)yaw, (float)speed);
				if(service.getMainView()!=null){
					service.getMainView().onReceiveLocation((float)lat, (float)lon);
				}
			}
			Log.e(TAG,"getFlyData：lat:"+lat+", lon:"+lon+", speed:"+speed+", height:"+height+", bearing:"+yaw);
		}catch(Exception e){
			Log.e(TAG, "getFlyData：" + e.getMessage());
		}finally{
			if(query != null){
				query.close();
			}
		}
	}
	
	public void startVideoReceiveThread(){
		if(Config.VersionType == 367 || Config.ChildVersionType == 367){
			String ip= "127.0.0.1";
			Log.e(TAG,"ip:"+ip);
			videoReceiveThread=new AEEFlyDataReceiveThread(videoReceiveHandler, ip, 8055);
			videoReceiveThread.start();
		}else if(Config.VersionType == 373 || Config.ChildVersionType == 373){
			String ip= "127.0.0.1";
			Log.e(TAG,"ip:"+ip);
			videoReceiveThread=new PuZhouFlyDataReceiveThread(videoReceiveHandler,4089);
			videoReceiveThread.start();
		}
		Log.e(TAG, "startVideoReceiveThread");
	}
	
	/**
	 * The cast repeats the start-time checks, so the configuration must not change in between. The
	 * field keeps the stopped thread, which cannot be restarted, so start always builds a new one.
	 */
	public void stopVideoReceiveThread(){
		if(videoReceiveThread!=null){
			if(Config.VersionType == 367 || Config.ChildVersionType == 367){
				((AEEFlyDataReceiveThread)videoReceiveThread).stopThread();
			}else if(Config.VersionType == 373 || Config.ChildVersionType == 373){
				((PuZhouFlyDataReceiveThread)videoReceiveThread).stopThread();
			}
			Log.e(TAG, "stopVideoReceiveThread");
		}
	}
	
	/**
	 * Only what == 2 is handled, and msg.obj must then be a VideoFrame.
	 */
	class VideoReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:
                VideoFrame frame=(VideoFrame)msg.obj;
                Log.e(TAG, "VideoReceive:"+frame.data.length);
                
                if(frame.type==0){
                	// raw frame, handed to the local recorder preview
                	if(service.getMainView()!=null){
                		service.getMainView().getVideoRecoderManager().handlePreviewFrame(frame.data, frame.width, frame.height, frame.format);
                	}
                }else if(frame.type==1){
                		byte[] rtpHead;
                		// Byte 4 follows a four-byte prefix, so frame.data must hold at least five
                		// bytes.
                		byte type=(byte) (frame.data[4] & 0x1F);// 视频帧类型
                		int width=720;
                		byte format=0x60;
                		int size=AVCEncoder.getResolution(width);
                		int time=AVCEncoder.getRTPTimeStamp(AVCEncoder.getPresentationTimeUs());
                		byte[] timeBytes=ByteUtil.int2BytesReverse(time);
                		// Header is the type, a fixed format 0x60 and the one-byte resolution code
                		// for width 720, followed by the timestamp bytes.
                		rtpHead=new byte[]{type,format,(byte) size};
                		rtpHead=ByteUtil.bytesMerger(rtpHead, timeBytes);
                		Log.i(TAG, "nalutype:"+type);
                		 if (type == 5) {
                			 rtpHead = ByteUtil.bytesMerger(rtpHead, puZhouSPSAndPPSData);
                		 }
                		 byte[] sendData=ByteUtil.bytesMerger(rtpHead, frame.data);
                		 Log.i(TAG, "sendData:"+sendData.length);
                		 service.SendVideoData(sendData, sendData.length);
                }
                
                break;
            }
        }
    }
	
	/**
	 * The first 13 table bytes get a 00 00 00 01 prefix, and the last 4 get the same prefix in an
	 * 8-byte array. The byte at index 13 is left out, giving 17 + 8 = 25 bytes.
	 */
	public byte[] getPuZhouSPSAndPPS(){
		byte[] sps=Arrays.copyOfRange(spsAndpps_720_puzhou, 0, spsAndpps_720_puzhou.length-5);
		byte[] head=new byte[]{0x00,0x00,0x00,0x01};
		sps=ByteUtil.bytesMerger(head, sps);
		
		byte[] pps=new byte[8];
		pps[0]=0x00;
		pps[1]=0x00;
		pps[2]=0x00;
		pps[3]=0x01;
		System.arraycopy(spsAndpps_720_puzhou, spsAndpps_720_puzhou.length-4, pps, 4, 4);
		
		return ByteUtil.bytesMerger(sps, pps);
	}
}
