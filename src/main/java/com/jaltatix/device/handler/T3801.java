/*
 * Adapts the push-to-talk service to a handset whose buttons arrive as broadcast intents and whose
 * LEDs and audio lines are GPIO pins. The constructor builds a two-level spoken menu tree,
 * configures the pins, opens the serial port at 9600 baud, starts a bridge service and enables
 * both Wi-Fi and mobile data. onReceive maps each button action to talking, menu navigation,
 * network switching or SOS. A DOWN action posts a delayed long-click runnable on the service's
 * handler, and the matching UP action cancels it and acts only if the shared isShortPress flag
 * survived. Menu state is held in currentShowMenu (the menu being browsed) and
 * currentSelectedChildMenu (the highlighted entry), and every selection change refreshes the LEDs
 * through updateLed.
 */
package com.jaltatix.device.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.Menu;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.GpioControl;
import com.jaltatix.util.Log;
import com.jaltatix.util.UartDevice;
import com.jaltatix.util.WifiAdmin;
import com.jaltatix.util.WifiUtil;

import java.lang.reflect.Method;

public class T3801 extends DeviceHandler{

	private static final String TAG = T3801.class.getSimpleName();
	/**
	 * Milliseconds a MENU or EMERGENCY button must stay down before the long-click runnable fires
	 * and the press stops counting as short.
	 */
	private static final int Time_LongClick = 1000;

	/**
	 * currentMode starts at 0, Mode_PlayVoice, where up/down outside the chooser menus step
	 * through voice playback; Mode_SelectMenu makes them move the menu highlight instead.
	 */
	private static final int Mode_PlayVoice = 0;
	private static final int Mode_SelectMenu = 1;

	/**
	 * Network types that a short EMERGENCY press cycles through in the order Auto, MobileData,
	 * WIFI, then back to Auto.
	 */
	private static final int NetWorkType_MobileData = 0;
	private static final int NetWorkType_WIFI = 1;
	private static final int NetWorkType_Auto = 2;
	/**
	 * GPIO pin numbers passed to GpioControl as bytes; values above 127 are cast, so (byte) 141 is
	 * stored as -115.
	 */
	private byte gnGpioRed = 100;
	private byte gnGpioGreen = 98;
	private byte gnGpioBlue = 99;
	private byte gnGpioVoice = (byte) 141;
	private byte gnGpioMic = (byte) 143;
	private byte gnGpioSpeak = (byte) 139;
	private GpioControl mGpioControl;
	private UartDevice uartDevice;

	/**
	 * Menu nodes linked into a tree by initMenu; the rest of the class compares them by reference,
	 * not by name.
	 */
	private Menu Menu_Top = new Menu();
	private Menu Menu_ChooseGroup = new Menu();
	private Menu Menu_ChooseFriend = new Menu();
	private Menu Menu_ChooseUser = new Menu();
	private Menu Menu_NetworkMode = new Menu();
	private Menu Menu_NetworkMode_Automatic = new Menu();
	private Menu Menu_NetworkMode_ThirdGenerationOnly = new Menu();
	private Menu Menu_NetworkMode_SecondGenerationOnly = new Menu();
	private Menu Menu_Information = new Menu();
	private Menu Menu_Information_GroupName = new Menu();
	private Menu Menu_Information_UserName = new Menu();
	private Menu Menu_Information_PowerRemaining = new Menu();
	private Menu Menu_Information_NetWorkState = new Menu();
	private Menu Menu_Information_GPSStatus = new Menu();
	private Menu Menu_Information_SoftwareVersion = new Menu();
	private Menu Menu_Reset = new Menu();

	private int currentMode;
	
	private LongClickCallback longClickCallback;
	/**
	 * Null means nothing is highlighted; a chooser menu stores itself here after a successful
	 * up/down, which updateLed reads as a selection in progress.
	 */
	private Menu currentSelectedChildMenu;
	private Menu currentShowMenu;

	/**
	 * Stays -1 only until the constructor's setNetWorkType call records Auto.
	 */
	private int currentNetWorkType = -1;

	private WifiAdmin mWifiAdmin;
	
	public T3801(PocService service) {
		super(service);
		initMenu();
		initGpioControl();
		mWifiAdmin=new WifiAdmin(service);
		uartDevice=new UartDevice(service);
		uartDevice.openUartDevice(9600);
		startSystembgServer();
		// Must follow the WifiAdmin creation, because setNetWorkType opens Wi-Fi through
		// mWifiAdmin.
		setNetWorkType(NetWorkType_Auto);
		// The returned mode is only logged and is not used to choose any setting.
		getPreferredNetworkType(service);
	}

	/**
	 * Configures every pin as an output except the microphone pin, which is read as an input. Then
	 * the voice pin is driven high.
	 */
	private void initGpioControl() {
		mGpioControl = GpioControl.getInstance();
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_OUTPUT_NOPULL,gnGpioRed);
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_OUTPUT_NOPULL,gnGpioGreen);
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_OUTPUT_NOPULL,gnGpioBlue);
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_OUTPUT_NOPULL,gnGpioVoice);
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_INPUT_NOPULL,gnGpioMic);
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_OUTPUT_NOPULL,gnGpioSpeak);
		// 初始化语音输入
		mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE1,gnGpioVoice);
	}

	/**
	 * Closes the GPIO and serial-port sockets the constructor opened; the service calls it when it
	 * is destroyed.
	 */
	public void release() {
		mGpioControl.closeGpioControlDevice();
		uartDevice.closeUartDevice();
	}

	/**
	 * Leaves the handler browsing Menu_Top with no entry selected; child order here fixes the
	 * order in which up/down cycle through the entries.
	 */
	private void initMenu() {

		//顶级菜单
		currentShowMenu = Menu_Top;
		Menu_Top.setMenuName("主菜单");
		Menu_ChooseGroup.setMenuName(service.getString(R.string.ChooseGroup));
		Menu_ChooseFriend.setMenuName(service.getString(R.string.ChooseContact));
		Menu_ChooseUser.setMenuName(service.getString(R.string.ChooseUser));
		Menu_NetworkMode.setMenuName(service.getString(R.string.NetworkMode));
		Menu_NetworkMode_Automatic.setMenuName(service.getString(R.string.Auto));
		Menu_NetworkMode_ThirdGenerationOnly.setMenuName(AndroidUtil.get3GString());
		Menu_NetworkMode_SecondGenerationOnly.setMenuName(AndroidUtil.get2GString());
		Menu_Information.setMenuName(service.getString(R.string.Information));
		Menu_Information_GroupName.setMenuName(service.getString(R.string.GroupName));
		Menu_Information_UserName.setMenuName(service.getString(R.string.UserName));
		Menu_Information_PowerRemaining.setMenuName(service.getString(R.string.battery));
		Menu_Information_NetWorkState.setMenuName(service.getString(R.string.NetworkStatus));
		Menu_Information_SoftwareVersion.setMenuName(service.getString(R.string.version));
		Menu_Information_GPSStatus.setMenuName("GPS");
		Menu_Reset.setMenuName(service.getString(R.string.Reset));

		//菜单结构
		addChildMenu(Menu_Top,Menu_ChooseGroup);
		addChildMenu(Menu_Top,Menu_ChooseFriend);
		addChildMenu(Menu_Top,Menu_ChooseUser);
		addChildMenu(Menu_Top,Menu_NetworkMode);
		addChildMenu(Menu_Top,Menu_Information);
		addChildMenu(Menu_Top,Menu_Reset);
		addChildMenu(Menu_NetworkMode,Menu_NetworkMode_Automatic);
		addChildMenu(Menu_NetworkMode,Menu_NetworkMode_ThirdGenerationOnly);
		addChildMenu(Menu_NetworkMode,Menu_NetworkMode_SecondGenerationOnly);
		addChildMenu(Menu_Information,Menu_Information_GroupName);
		addChildMenu(Menu_Information,Menu_Information_UserName);
		addChildMenu(Menu_Information,Menu_Information_PowerRemaining);
		addChildMenu(Menu_Information,Menu_Information_NetWorkState);
		addChildMenu(Menu_Information,Menu_Information_GPSStatus);
		addChildMenu(Menu_Information,Menu_Information_SoftwareVersion);

		logMenu();
	}

	/**
	 * Links both directions: the parent's list supplies sibling order for navigation, and the
	 * parent link lets getPreviousMenu, getNextMenu and exitMenu climb back up.
	 */
	private void addChildMenu(Menu parentMenu,Menu childMenu) {
		parentMenu.getChildMenuList().add(childMenu);
		childMenu.setParentMenu(parentMenu);
	}

	/**
	 * Returns true for every recognised button action so the caller stops handling it; the work
	 * for up/down happens on release, not on press.
	 */
	@Override
	public boolean onReceive(String action, Context context, Intent intent) {
		 Log.i(TAG, "receiver:" + action);
		 Log.i(TAG, "board:" + Build.BOARD);
		 Log.i(TAG, "model:" + Build.MODEL);
			if ("android.intent.action.PTT_BUTTON_DOWN".equals(action)){
				service.OnStartPtt();
				return true;
			}else if ("android.intent.action.PTT_BUTTON_UP".equals(action)){
				service.OnEndPtt();
				return true;
			}else if ("android.intent.action.EMERGENCY_BUTTON_DOWN".equals(action)){
				// The flag stays true unless the long-click runnable fires first and clears it, so
				// the matching UP can tell a short press from a long one.
				isShortPress = true;
				postDelayedLongClick(intent);
				return true;
			}else if ("android.intent.action.EMERGENCY_BUTTON_UP".equals(action)){
				removeLongClickCallback();
				if (isShortPress){
					// A short emergency press cycles the network type; a long one has already sent
					// SOS from the runnable.
					switchNetWorkType();
				}
				return true;
			}else if ("android.intent.action.UP_BUTTON_DOWN".equals(action)){			
				return true;
			}else if ("android.intent.action.UP_BUTTON_UP".equals(action)){
				// Inside a chooser menu, up moves the service's group, contact or user selection;
				// only a positive return marks the chooser as selected, which lights the selection
				// LED.
				if (currentShowMenu == Menu_ChooseGroup){
					//短按上
					if (service.selectPreviousGroup() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseGroup);
					}
				}else if (currentShowMenu == Menu_ChooseFriend){
					if (service.selectPreviousBuddy() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseFriend);
					} 
				}else if (currentShowMenu == Menu_ChooseUser){
					if (service.selectPreviousUser() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseUser);
					}
				}else{
					// Outside the choosers, the key's meaning depends on currentMode, which
					// confirmMenu switches.
					if (currentMode == Mode_PlayVoice){
						service.playPreviousVoice();
					}else{
						selectPreviousMenu();
					}
				}
				
				return true;
			}else if ("android.intent.action.DOWN_BUTTON_DOWN".equals(action)){
				return true;
			}else if ("android.intent.action.DOWN_BUTTON_UP".equals(action)){
				if (currentShowMenu == Menu_ChooseGroup){
					//短按下
					if (service.selectNextGroup() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseGroup);
					}
				}else if (currentShowMenu == Menu_ChooseFriend){
					if (service.selectNextBuddy() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseFriend);
					}
				}else if (currentShowMenu == Menu_ChooseUser){
					if (service.selectNextUser() > 0) {
						setCurrentSelectedChildMenu(Menu_ChooseUser);
					}
				}else{
					if (currentMode == Mode_PlayVoice){
						service.playNextVoice();
					}else{
						selectNextMenu();
					}
				}

				return true;
			}else if ("android.intent.action.MENU_BUTTON_DOWN".equals(action)){
				isShortPress = true;
				postDelayedLongClick(intent);
				
				return true;
			}else if ("android.intent.action.MENU_BUTTON_UP".equals(action)){
				removeLongClickCallback();
				if (isShortPress){
					 confirmMenu();
				}
				
				return true;
			}
			// Reached only for actions not listed above; it reads and logs the preferred network
			// mode, then returns false so the caller can handle the intent.
			getPreferredNetworkType(service);
		return false;
	}
	/**
	 * Every selection change goes through here so that the LED state always follows the menu
	 * state.
	 */
	private void setCurrentSelectedChildMenu(Menu menu){
		this.currentSelectedChildMenu = menu;
		updateLed();
	}

	private void logMenu(){
		Log.i(TAG, "" + currentShowMenu.getMenuName() + ":" + (currentSelectedChildMenu==null?"NULL":currentSelectedChildMenu.getMenuName()));
	}
	
	/**
	 * 上
	 */
	private void selectPreviousMenu(){
		// The first press selects the first child even though the key is "up"; later presses wrap
		// backwards through the siblings.
		if (currentSelectedChildMenu == null){
			setCurrentSelectedChildMenu(currentShowMenu.getChildMenuList().get(0));// 默认选中第一个菜单
			service.voice(currentShowMenu.getChildMenuList().get(0).getMenuName());
		}else{
			// Navigates among the selected entry's siblings via its own parent, which after
			// exitMenu is the menu now shown.
			Menu previousMenu = getPreviousMenu(currentSelectedChildMenu);
			setCurrentSelectedChildMenu(previousMenu);
			service.voice(previousMenu.getMenuName());
		}
		logMenu();
	}
	
	/**
	 * 下
	 */
	private void selectNextMenu(){
		if (currentSelectedChildMenu == null){
			setCurrentSelectedChildMenu(currentShowMenu.getChildMenuList().get(0));// 默认选中第一个菜单
			service.voice(currentShowMenu.getChildMenuList().get(0).getMenuName());
		}else{
			Menu nextMenu = getNextMenu(currentSelectedChildMenu);
			setCurrentSelectedChildMenu(nextMenu);
			service.voice(nextMenu.getMenuName());
		}
		logMenu();
	}
	
	/**
	 * Wraps around the start of the sibling list: on Menu_Top's six children, position 0 gives -1,
	 * which becomes 5, so Menu_Reset is chosen.
	 */
	private Menu getPreviousMenu(Menu menu) {
		Menu parentMenu = menu.getParentMenu();
		int position = getMenuPosition(menu);
		int previousPosition = position - 1;
		if (previousPosition < 0){
			previousPosition = parentMenu.getChildMenuList().size() - 1;
		}
		return parentMenu.getChildMenuList().get(previousPosition);
		
	}
	
	/**
	 * Wraps around the end: on Menu_Top's six children, position 5 gives 6, which is not below 6,
	 * so it returns to 0, Menu_ChooseGroup.
	 */
	private Menu getNextMenu(Menu menu) {
		Menu parentMenu = menu.getParentMenu();
		int position = getMenuPosition(menu);
		int nextPosition = position + 1;
		if (nextPosition >= parentMenu.getChildMenuList().size()){
			nextPosition = 0;
		}
		return parentMenu.getChildMenuList().get(nextPosition);
	}

	/**
	 * Finds the entry by reference in its parent's list; an entry that is not found reports
	 * position 0.
	 */
	private int getMenuPosition(Menu menu) {
		Menu parentMenu = menu.getParentMenu();
		int position = 0;
		for (int i = 0; i < parentMenu.getChildMenuList().size(); i++) {
			if (parentMenu.getChildMenuList().get(i) == menu){
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Reset only announces itself, clears the highlight and returns to voice-play mode; because
	 * Reset is a child of Menu_Top, the shown menu is already the top.
	 */
	private void confirmMenu(){
		if (currentSelectedChildMenu == Menu_Reset){
			service.voice(Menu_Reset.getMenuName());
			setCurrentSelectedChildMenu(null);
			currentMode = Mode_PlayVoice;
		}else if (currentShowMenu == Menu_Top){
			// A confirm on the top menu with nothing selected is what switches up/down from voice
			// playback into menu selection.
			if (currentSelectedChildMenu == null){
				service.voice(service.getString(R.string.PleaseSelectMenu));
				currentMode = Mode_SelectMenu;
			}else{
				enterMenu(currentSelectedChildMenu);
			}
		}else if (currentShowMenu == Menu_ChooseGroup){
			// Confirm in a chooser acts on the item picked with up/down; the false argument is
			// passed through to the service unchanged.
			service.enterSelectedGroup(false);
		}else if (currentShowMenu == Menu_ChooseFriend || currentShowMenu == Menu_ChooseUser){
			service.singleCallSelectedUser();
		}else{
			// Leaf entries under Information speak a status, and those under Network Mode announce
			// and request a radio mode.
			if (currentSelectedChildMenu == null){
				service.voice(service.getString(R.string.PleaseSelectMenu));
			}else if (currentSelectedChildMenu == Menu_Information_GroupName){
				service.voiceGroup(true);
			}else if (currentSelectedChildMenu == Menu_Information_UserName){
				service.voiceName(true);
			}else if (currentSelectedChildMenu == Menu_Information_PowerRemaining){
				service.voiceBattery(true);
			}else if (currentSelectedChildMenu == Menu_Information_GPSStatus){
				service.voiceGpsState(true);
			}else if (currentSelectedChildMenu == Menu_Information_SoftwareVersion){
				service.voiceVersion(true);
			}else if (currentSelectedChildMenu == Menu_Information_NetWorkState){
				service.voiceNetworkState(true);
			}else if (currentSelectedChildMenu == Menu_NetworkMode_Automatic){
				service.voice(service.getString(R.string.SwitchNetworkMode) + " " + service.getString(R.string.Auto));
				// The broadcast codes follow these branches: 0 for automatic, 1 for 2G only, 2 for
				// 3G only.
				set2G3GNetType(0);
			}else if (currentSelectedChildMenu == Menu_NetworkMode_SecondGenerationOnly){
				service.voice(service.getString(R.string.SwitchNetworkMode) + " " + AndroidUtil.get2GString());
				set2G3GNetType(1);
			}else if (currentSelectedChildMenu == Menu_NetworkMode_ThirdGenerationOnly){
				service.voice(service.getString(R.string.SwitchNetworkMode) + " " + AndroidUtil.get3GString());
				set2G3GNetType(2);
			}
		}
	}

	/**
	 * Clears the highlight so that the next up or down starts from the new menu's first child.
	 */
	private void enterMenu(Menu menu){
		service.voice(service.getString(R.string.EnterMenu) + ":" + menu.getMenuName());
		currentShowMenu = menu;
		setCurrentSelectedChildMenu(null);
		logMenu();
	}
	
	/**
	 * The menu being left becomes the highlighted entry, so navigation continues among its
	 * siblings; on Menu_Top, which has no parent, only the log line runs.
	 */
	public void exitMenu(){
		if (currentShowMenu.getParentMenu() != null){
			setCurrentSelectedChildMenu(currentShowMenu);
			currentShowMenu = currentShowMenu.getParentMenu();
			service.voice(service.getString(R.string.ExitMenu) + ":" + currentSelectedChildMenu.getMenuName());
		}
		logMenu();
	}

	/**
	 * Cancels any pending callback first so repeated DOWN broadcasts never leave two timers
	 * running.
	 */
	public void postDelayedLongClick(Intent intent) {
		removeLongClickCallback();
		longClickCallback = new LongClickCallback(intent);
		service.getHandler().postDelayed(longClickCallback, Time_LongClick);
	}

	public void removeLongClickCallback() {
		service.getHandler().removeCallbacks(longClickCallback);
	}
	
	/**
	 * Keeps the DOWN intent so the runnable knows which button was held.
	 */
	public class LongClickCallback implements Runnable {

		private Intent intent;

		
		public LongClickCallback(Intent intent) {
			this.intent = intent;
		}


		@Override
		public void run() {
			Log.i("LongClickCallback", "intent:" + intent);
			isShortPress = false;
			String action = intent.getAction();
			if ("android.intent.action.EMERGENCY_BUTTON_DOWN".equals(action)) {
				service.sendSOSData();
			}
			if ("android.intent.action.MENU_BUTTON_DOWN".equals(action)) {
				exitMenu();
			}
		}
	}

	/**
	 * A flag of 1 drives the pin high and any other value drives it low; the method always reports
	 * success.
	 */
	@Override
	public boolean setRedLed(int flag) {
		Log.i(TAG,"setRedLed:" + flag);
		if (flag == 1){
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE1, gnGpioRed);
		}else{
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE0, gnGpioRed);
		}
		return true;
	}

	@Override
	public boolean setGreenLed(int flag) {
		Log.i(TAG,"setGreenLed:" + flag);
		if (flag == 1){
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE1, gnGpioGreen);
		}else{
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE0, gnGpioGreen);
		}
		return true;
	}
	@Override
	public boolean setBlueLed(int flag) {
		Log.i(TAG,"setGreenLed:" + flag);
		if (flag == 1){
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE1, gnGpioBlue);
		}else{
			mGpioControl.SetGPIOCmd(GpioControl.GPIO_WRITE0, gnGpioBlue);
		}
		return true;
	}
 


	/**
	 * Hands the file path to an external installer activity in a new task and returns true without
	 * learning whether installation succeeded.
	 */
	@Override
	public boolean installApk(String filePath) {
			Log.i(TAG,"installApk:" + filePath);
		   Intent intent = new Intent("android.intent.action.MAIN");
		   intent.addCategory("android.intent.category.LAUNCHER");
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.setComponent(new ComponentName("com.monkey.installer", "com.monkey.installer.InstallerActivity"));
		   intent.putExtra("path", filePath);
		   service.startActivity(intent);
		   return true;
	}


	/**
	 * Asks the phone process to change radio mode with a broadcast whose extra key equals the
	 * action string; the outcome is not checked.
	 */
	private void set2G3GNetType(int type){
		Log.i(TAG, "set2G3GNetType:" + type);
		Intent intent=new Intent("com.android.phone.NETWORK_MODE_CHANGE");
		intent.putExtra("com.android.phone.NETWORK_MODE_CHANGE", type);
		service.sendBroadcast(intent);
	}
	/**
	 * Starts the bridge service by action name in its own package.
	 */
	private void startSystembgServer(){
		Log.i(TAG, "startSystembgServer");
		Intent intent = new Intent();
		intent.setAction("com.anter.systembridge");
		// Service intents must name their package from Android 5.0 on.
		intent.setPackage("com.anter.systembridge");
		service.startService(intent);
	}

	/**
	 * Auto turns mobile data off, then Wi-Fi on, then mobile data back on, leaving both enabled;
	 * the requested type is recorded even if a step fails.
	 */
	private void setNetWorkType(int type) {
		Log.i(TAG, "initWork：" + type);
		if (type == NetWorkType_MobileData){
			//运营商数据
			mWifiAdmin.closeWifi();
			gprsEnabled(service,true);
		}else if (type == NetWorkType_WIFI){
			//WIFI
			gprsEnabled(service,false);
			mWifiAdmin.OpenWifi();
		}else{
			//自动
			gprsEnabled(service,false);
			mWifiAdmin.OpenWifi();
			gprsEnabled(service,true);
		}
		currentNetWorkType = type;
	}

	/**
	 * Only the three known types have a next step; the chosen type is announced before
	 * setNetWorkType applies it.
	 */
	private void switchNetWorkType() {
		Log.i(TAG, "switchNetWorkType:currentNetWorkType:" + currentNetWorkType);
		if (currentNetWorkType == NetWorkType_Auto){
			// 切换到运营商数据
			currentNetWorkType = NetWorkType_MobileData;
			service.voice(service.getString(R.string.ChangeToMobileDataMode));
		}else if (currentNetWorkType == NetWorkType_MobileData){
			//切换到WIFI
			currentNetWorkType = NetWorkType_WIFI;
			service.voice(service.getString(R.string.ChangeToWifiMode));
		}else if (currentNetWorkType == NetWorkType_WIFI){
			// 切换到自动
			currentNetWorkType = NetWorkType_Auto;
			service.voice(service.getString(R.string.ChangeToAutoMode));
		}
		setNetWorkType(currentNetWorkType);
	}


	/*
	* 此函数就是用来设置是否启用移动网络，底下的数据开关
		*/
	public boolean gprsEnabled(Context context,boolean isEnable) {
		// Calls the hidden setMobileDataEnabled method by reflection; any failure is logged and
		// swallowed, and the return value echoes the request rather than the result.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> cmClass = cm.getClass();
		Class<?>[] argClasses = new Class[1];
		argClasses[0] = boolean.class;

		// 反射ConnectivityManager中hide的方法setMobileDataEnabled,
		// 可以开启和关闭GPRS
		Method method = null;
		try {
			method = cmClass.getMethod("setMobileDataEnabled", argClasses);
			method.invoke(cm, isEnable);
		} catch (Exception e) {
			Log.i(TAG, "Exception:" + e.getMessage());
		}
		Log.i(TAG, "gprsEnabled:" + isEnable);
		return isEnable;
	}

	/**
	 * A ciphermode of 0 selects WEP and 1 selects WPA; any other value connects without a
	 * password. The connect result is only logged.
	 */
	public void connectWifi(String ssid,String psw,int ciphermode){
		Log.i(TAG,"connectWifi:ssid=" + ssid + ",ciphermode=" + ciphermode);
		WifiAdmin.WifiCipherType ciphertype;
		if(ciphermode==0){
			ciphertype=WifiAdmin.WifiCipherType.WIFICIPHER_WEP;
		}else {
			if(ciphermode==1){
				ciphertype=WifiAdmin.WifiCipherType.WIFICIPHER_WPA;
			}else {
				ciphertype=WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS;
			}
		}
		boolean flag=mWifiAdmin.Connect(ssid, psw, ciphertype);
		Log.i(TAG,"connectWifi:flag:" + flag);
	}

	/**
	 * Returns 0 when the setting is absent, which the caller cannot tell apart from a stored mode
	 * of 0.
	 */
	private int getPreferredNetworkType(Context context){
		int preferredNetworkType = 0;
		try {
			preferredNetworkType = android.provider.Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode");
		} catch (Settings.SettingNotFoundException e) {
			Log.i(TAG,"SettingNotFoundException:" + e.getMessage());
		}
		Log.i(TAG, "getPreferedNetworkType:" + preferredNetworkType);
		return preferredNetworkType;
	}

	/**
	 * Checks states in priority order: SOS, own transmission, another speaker, a menu selection,
	 * online, then offline; the first match decides the LED pattern.
	 */
	@Override
	public boolean updateLed() {
		if (service.isSOSStatus()){
			return startLedTimer(2,500,1,1);
		}else if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()){
			Log.i(TAG, "updateLed:self talk");
			return setLed(2);
		}else if (service.getSpeakerId() > 0){
			Log.i(TAG, "updateLed:other talk");
			return setLed(1);
		}else if (currentSelectedChildMenu != null){
			return setLed(3);
		}else if (service.isOnLine()){
			return startLedTimer(1,1000,1,4);
		}else{
			return startLedTimer(1,500,1,1);
		}
	}

	/**
	 * A group id of 0 while the group chooser is selected drops the selection, so updateLed falls
	 * back to the online or offline pattern.
	 */
	@Override
	public void notifySelectGroupId(long groupId) {
		if (groupId == 0 && currentSelectedChildMenu == Menu_ChooseGroup){
			setCurrentSelectedChildMenu(null);
		}
		
	}

	@Override
	public void notifySelectUserId(long userId) {
		if (userId == 0 && (currentSelectedChildMenu == Menu_ChooseFriend || currentSelectedChildMenu == Menu_ChooseUser)){
			setCurrentSelectedChildMenu(null);
		}
	}

	/**
	 * Warns only when Wi-Fi has just turned on, Wi-Fi mode is active and no networks are
	 * configured.
	 */
	@Override
	public void notifyWifiStatusChanged(boolean state) {
		if (state){
			int size = WifiUtil.getConfiguredWifiCount(service);
			Log.i(TAG, "notifyWifiStatusChanged:configuredWifiCount:" + size);
			if (size == 0 && currentNetWorkType == NetWorkType_WIFI){
				service.voice(service.getString(R.string.PleaseSetWifiSsid),false);
			}
				
		}
	}

	/**
	 * Consumes every key event without acting on it; this handler takes its buttons from broadcast
	 * intents in onReceive.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}
}
