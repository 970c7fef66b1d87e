/*
 * Bridges a serial-port service, reached through a reserved-namespace local socket, to the
 * device's stored settings. openUartDevice connects, sends a one-byte baud-rate index and starts
 * DataReceiveThread, which polls the socket and posts each received chunk to the service's
 * handler. On that handler a small state machine runs. A two-byte handshake picks read or write
 * mode and is answered with the dealer credentials, then a one-byte verify reply follows. After
 * that, read mode sends a length-prefixed dump of the stored settings, while write mode collects a
 * length-prefixed key=value payload and applies dealer credentials, Wi-Fi networks, APN, account
 * and server address. After openUartDevice resets currentStatus and currentType, only the posted
 * runnables change them and writeData; isConnected is shared across threads and stops the receive
 * loop.
 */
package com.jaltatix.util;

import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltatix.MyApplication;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.ApnNode;
import com.jaltatix.entity.UserPassword;
import com.jaltatix.entity.WifiData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UartDevice {
    private final String TAG = UartDevice.class.getSimpleName();
    private final String SOCKET_NAME = "uartparadown";
    private PocService service;

    /**
     * Session states held in currentStatus: a two-byte handshake sets HandshakeSuccess or
     * HandshakeFailed, the verify reply moves HandshakeSuccess to VerifySuccess or VerifyFailed,
     * and a complete write payload sets WriteEnd. IDLE is set only by openUartDevice.
     */
    private final int Status_IDLE = 0;
    private final int Status_HandshakeSuccess = 1;
    private final int Status_HandshakeFailed = 2;
    private final int Status_VerifySuccess = 3;
    private final int Status_VerifyFailed = 4;
    private final int Status_WriteEnd = 5;

    /**
     * Session modes held in currentType, chosen by the second handshake byte: the number 2 selects
     * Read and 3 selects Write. It is None after openUartDevice, and a failed handshake leaves it
     * unchanged.
     */
    private final int Type_None = 0;
    private final int Type_Read = 1;
    private final int Type_Write = 2;

    private int currentStatus;
    private int currentType;

    private WifiAdmin wifiAdmin;

    private LocalSocket client;
    private LocalSocketAddress address;
    private InputStream m_socketIn = null;
    private OutputStream m_socketOut = null;

    /**
     * Written by open and close on the caller's thread and read by DataReceiveThread on its own,
     * hence volatile. The receive loop ends once it turns false.
     */
    private volatile boolean isConnected = false;
    /**
     * Attempt counter for openUartDevice's connect loop, running from 1 up to 10.
     */
    private int connectTime = 1;
    // Write mode's payload (4-byte length, then the settings) as far as it has arrived.
    private byte[] writeData = new byte[0];

    public UartDevice(PocService service){
        this.service = service;
        wifiAdmin = new WifiAdmin(service);
    }

    // 打开串口
    public boolean openUartDevice(int baudRate) {
        // Each open starts a fresh session, so a new handshake is needed before read or write mode
        // acts.
        currentStatus = Status_IDLE;
        currentType = Type_None;

        client = new LocalSocket();
        address = new LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.RESERVED);
        byte[] baudRateIndex = new byte[1];
        byte i;
        // The index of baudRate in this table, not the rate itself, is what goes to the socket.
        // For example, 115200 is entry 6, so the byte sent is 6.
        int[] baudRates = {2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600};
        for (i = 0; i < 10; i++) {
            if (baudRates[i] == baudRate) {
                baudRateIndex[0] = i;
                break;
            }

        }
        isConnected = false;
        connectTime = 1;
        // 不支持的波特率
        if (i == 10) {
            // No table entry matched (for example 14400), so the loop left i at 10 and no
            // connection is attempted.
            return false;
        }

        // Up to 10 attempts with no pause between them. Each failure bumps connectTime, and the
        // first success ends the loop.
        while (!isConnected && connectTime <= 10) {
            try {
                Log.i(TAG, "Try to connect socket;ConnectTime:" + connectTime);
                client.connect(address);
                m_socketIn = client.getInputStream();
                m_socketOut = client.getOutputStream();

                // The first byte on a fresh connection is the baud-rate index. The receive thread
                // starts only after this byte is written.
                m_socketOut.write(baudRateIndex);

                Log.i(TAG, "openUartDevice:write:" + baudRateIndex[0]);

                // Set before DataReceiveThread starts, because its loop runs only while this flag
                // is true. Reversing the order would let the thread exit at once.
                isConnected = true;

                //开启读取数据线程
                new DataReceiveThread().start();

                Log.i(TAG, "openUartDevice:success");
            } catch (Exception e) {
                connectTime++;
                isConnected = false;
                Log.i(TAG, "openUartDevice:Connect fail：" + e.getMessage());
            }
        }
        return isConnected;
    }

    //关闭串口
    public void closeUartDevice() {
        try {
            // Never opened, or already closed.
            if (client == null) {
                return;
            }

            // Ends DataReceiveThread, which reads while connected.
            isConnected = false;
            client.close();
            // Cleared so that a second close returns early.
            client = null;
        } catch (IOException e) {
            Log.i(TAG, "closeUartDevice:" + e.getMessage());
        }
    }

    //写入串口
    public int writeUartDevice(byte[] buffer, int count) {

        // Also keeps the streams from being used before the first successful connect, when they
        // are still null.
        if (isConnected == false) {
            return -1;
        }

        int length = -1;
        try {
            m_socketOut.write(buffer, 0, count);
            // On success the result is buffer.length, which equals count at every call site in
            // this class. -1 means not connected or the write threw.
            length = buffer.length;
            Log.d(TAG, "writeUartDevice:socket msg send...");

        } catch (IOException e) {
            Log.i(TAG, "writeUartDevice:" + e.getMessage());
        }
        return length;
    }

    /**
     * @param buffer
     * @return int
     * @description: 从串口读入
     */
    public int readUartDevice(byte[] buffer) {
        // Gives 0 when not connected and -1 on an IOException. Otherwise it gives what
        // InputStream.read returns: the byte count, or -1 at end of stream.
        if (isConnected == false) {
            return 0;
        }

        int ret = -1;
        try {
            ret = m_socketIn.read(buffer);
            Log.i(TAG, "readUartDevice:" + ret);
        } catch (IOException e) {
            Log.i(TAG, "readUartDevice:" + e.getMessage());
        }
        return ret;
    }

    public int availableReadUartDevicedata() {
        int available = -1;
        try{
            // Gives -1 on an IOException. DataReceiveThread treats anything not above 0 as nothing
            // to read and sleeps.
            available = m_socketIn.available();
        }catch (IOException e){
            Log.i(TAG, "IOException:" + e.getMessage());
        }

        return available;
    }

    public void handshakeSuccess(){
        Log.e(TAG, "handshakeSuccess");
        byte[] buffer = new byte[1];

        // The single byte 'K' acknowledges an accepted handshake; handshakeFailed sends 'N'
        // instead.
        buffer[0] = 'K';
        int count = 1;

        writeUartDevice(buffer, count);
    }

    public void handshakeFailed(){
        Log.e(TAG, "handshakeFailed");
        byte[] buffer = new byte[1];

        buffer[0] = 'N';
        int count = 1;

        writeUartDevice(buffer, count);
    }

    public void verify(){
        // Both values fall back to Constant's defaults when nothing is stored in preferences.
        String user = AndroidUtil.loadSharedPreferences(MyApplication.getContext(), Constant.DisUser, Constant.getDefaultDisUser());
        String pwd = AndroidUtil.loadSharedPreferences(MyApplication.getContext(), Constant.DisPwd, Constant.getDefaultDisPwd());

        Log.e(TAG, "DisUser:" + user);

        // Joined with no separator or length field. The write path accepts each of these values
        // only when it is exactly 16 characters long.
        String msg = user + pwd;

        // getBytes() uses the platform default charset, the same as readData and the write-mode
        // decoder.
        byte[] buffer = msg.getBytes();
        int size = buffer.length;

        writeUartDevice(buffer, size);
    }

    public void readData(){
        // Builds CRLF-terminated key=value lines: first the account, server address and dealer
        // credentials from preferences, then the saved Wi-Fi slot files and the APN file.
        StringBuffer content = new StringBuffer();

        content.append("user=" + AndroidUtil.loadSharedPreferences(service, "Account", ""));
        content.append('\r');
        content.append('\n');
        content.append("pwd=" + AndroidUtil.loadSharedPreferences(service, "Password", ""));
        content.append('\r');
        content.append('\n');
        content.append("url=" + AndroidUtil.loadSharedPreferences(service,"Ip", ""));
        content.append('\r');
        content.append('\n');
        content.append("dis_user=" + AndroidUtil.loadSharedPreferences(service, Constant.DisUser, Constant.getDefaultDisUser()));
        content.append('\r');
        content.append('\n');
        content.append("dis_pwd=" + AndroidUtil.loadSharedPreferences(service, Constant.DisPwd, Constant.getDefaultDisPwd()));
        content.append('\r');
        content.append('\n');

        // Slots 0 to 4 are filled by saveWifiFile after a successful addWIFI. A null or empty read
        // adds nothing for that slot.
        String wifi0 = CommonUtil.readFileContent(service.getFilesDir() + "/wifi0.txt");
        if(!TextUtils.isEmpty(wifi0)){
            content.append(wifi0);
            content.append('\r');
            content.append('\n');
        }

        String wifi1 = CommonUtil.readFileContent(service.getFilesDir() + "/wifi1.txt");
        if(!TextUtils.isEmpty(wifi1)){
            content.append(wifi1);
            content.append('\r');
            content.append('\n');
        }
        String wifi2 = CommonUtil.readFileContent(service.getFilesDir() + "/wifi2.txt");
        if(!TextUtils.isEmpty(wifi2)){
            content.append(wifi2);
            content.append('\r');
            content.append('\n');
        }
        String wifi3 = CommonUtil.readFileContent(service.getFilesDir() + "/wifi3.txt");
        if(!TextUtils.isEmpty(wifi3)){
            content.append(wifi3);
            content.append('\r');
            content.append('\n');
        }
        String wifi4 = CommonUtil.readFileContent(service.getFilesDir() + "/wifi4.txt");
        if(!TextUtils.isEmpty(wifi4)){
            content.append(wifi4);
            content.append('\r');
            content.append('\n');
        }

        // The APN file comes last and gets no CRLF appended.
        String apn = CommonUtil.readFileContent(service.getFilesDir() + "/apn.txt");
        if(!TextUtils.isEmpty(apn)){
            content.append(apn);
        }


        String msg = content.toString();
        byte[] data = msg.getBytes();
        int size = data.length;
        // The frame is a 4-byte length from ByteUtil.int2Bytes followed by the text bytes. For
        // example, 100 bytes of text give totalSize 104, with the header holding 100. The header
        // counts bytes, not characters.
        int totalSize = 4 + size;
        byte[] buffer = new byte[totalSize];
        byte[] sizeBytes = ByteUtil.int2Bytes(size);

        // 4字节长度头 + 内容
        System.arraycopy(sizeBytes, 0, buffer, 0, 4);
        System.arraycopy(data, 0, buffer, 4, data.length);

        Log.e(TAG, "readData:" + totalSize);

        // The whole frame goes out in one write. The write-mode receiver below expects the same
        // framing and reads its header with ByteUtil.bytes2Int.
        writeUartDevice(buffer, totalSize);
    }

    public int addWIFI(WifiData wifiData){
        // A netId of 0 or more counts as success, and only then does the caller save the slot to
        // its file. The user hears the outcome either way.
        int netId = wifiAdmin.addWifiInfo(wifiData.getSsid(), wifiData.getWifipwd(), wifiData.getWifiCipher());
        Log.i(TAG, "addWIFI:netId:" + netId);
        if(netId >= 0){
            service.voice("wi-fi " + wifiData.getSsid() + " 设置成功",false);
            Log.i(TAG, "wi-fi " + wifiData.getSsid() + " 设置成功");
        }else{
            service.voice("wi-fi "+wifiData.getSsid()+" 设置失败",false);
            Log.i(TAG, "wi-fi " + wifiData.getSsid() + " 设置失败");
        }

        return netId;
    }

    private void setApn(ApnNode apnNode){

        Log.i(TAG, "SetApn：" + apnNode);

        // Passed to another package by broadcast with MsgID 0. This class gets no result back, so
        // the caller saves the APN file whether or not it was applied.
        Intent intent = new Intent();
        intent.setPackage("com.anter.systembridge");
        intent.setAction("com.systembg.message");
        intent.putExtra("MsgID", 0);
        intent.putExtra("apn", apnNode.getApn());
        intent.putExtra("authtype", apnNode.getAuthtype());
        intent.putExtra("mcc", apnNode.getMcc());
        intent.putExtra("mmsc", apnNode.getMmsc());
        intent.putExtra("mmsport", apnNode.getMmsport());
        intent.putExtra("mmsproxy", apnNode.getMmsproxy());
        intent.putExtra("mnc", apnNode.getMnc());
        intent.putExtra("name", apnNode.getName());
        intent.putExtra("password", apnNode.getPassword());
        intent.putExtra("port", apnNode.getPort());
        intent.putExtra("proxy", apnNode.getProxy());
        intent.putExtra("server", apnNode.getServer());
        intent.putExtra("type", apnNode.getType());
        intent.putExtra("user", apnNode.getUser());
        intent.putExtra("numeric", apnNode.getNumeric());

        service.sendBroadcast(intent);
    }

    private void saveApnFile(ApnNode apnNode){
        Log.i(TAG, "saveApnFile：" + apnNode);

        // Stored as CRLF-terminated key=value lines, which readData later appends as they stand.
        // The node's name and numeric values are not written.
        StringBuffer content = new StringBuffer();
        content.append("apn=" + apnNode.getApn());
        content.append('\r');
        content.append('\n');
        content.append("authtype=" + apnNode.getAuthtype());
        content.append('\r');
        content.append('\n');
        content.append("mcc=" + apnNode.getMcc());
        content.append('\r');
        content.append('\n');
        content.append("mmsc=" + apnNode.getMmsc());
        content.append('\r');
        content.append('\n');
        content.append("mmsport=" + apnNode.getMmsport());
        content.append('\r');
        content.append('\n');
        content.append("mmsproxy=" + apnNode.getMmsproxy());
        content.append('\r');
        content.append('\n');
        content.append("mnc=" + apnNode.getMnc());
        content.append('\r');
        content.append('\n');
        content.append("password=" + apnNode.getPassword());
        content.append('\r');
        content.append('\n');
        content.append("port=" + apnNode.getPort());
        content.append('\r');
        content.append('\n');
        content.append("proxy=" + apnNode.getProxy());
        content.append('\r');
        content.append('\n');
        content.append("server=" + apnNode.getServer());
        content.append('\r');
        content.append('\n');
        content.append("type=" + apnNode.getType());
        content.append('\r');
        content.append('\n');
        content.append("user=" + apnNode.getUser());
        content.append('\r');
        content.append('\n');

        CommonUtil.writeFileContent(service.getFilesDir() + "/apn.txt", content.toString());
    }


    private void saveWifiFile(int index, WifiData wifiData){
        Log.i(TAG, "saveWifiFile：" + index + "," + wifiData.getSsid());

        StringBuffer content = new StringBuffer();
        // Keys carry the slot index, so slot 2 gives ssid2, wifipwd2 and wificipther2. These are
        // the names the write-mode parser looks for.
        content.append("ssid" + index + "=" + wifiData.getSsid());
        content.append('\r');
        content.append('\n');
        content.append("wifipwd" + index + "=" + wifiData.getWifipwd());
        content.append('\r');
        content.append('\n');
        content.append("wificipther" + index + "=" + wifiData.getWifiCipher());
        content.append('\r');
        content.append('\n');

        // One file per slot, wifi0.txt to wifi4.txt, the same names readData reads.
        CommonUtil.writeFileContent(service.getFilesDir() + "/wifi" + index + ".txt", content.toString());
    }

    /**
     * Polls the socket while isConnected is true and hands every chunk to the service's handler,
     * where the protocol state machine runs. Reading happens on this thread; protocol handling
     * happens on the handler's thread.
     */
    class DataReceiveThread extends Thread{

        @Override
        public void run() {
            // Reused for every read, so a message longer than 1024 bytes arrives over several
            // chunks.
            byte[] buffer = new byte[1024];
            while (isConnected) {
                try {
                    int available = availableReadUartDevicedata();
                    if (available > 0) {
                        final int count = m_socketIn.read(buffer);
                        Log.e(TAG, "read: " + count);
                        // Copied out because the next read overwrites buffer, possibly before the
                        // posted runnable has run on the handler thread.
                        final byte[] received = new byte[count];
                        System.arraycopy(buffer, 0, received, 0, count);

                        // All session state changes happen in these runnables, one chunk at a time
                        // and in posting order.
                        service.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Any two-byte chunk is taken as a handshake in any state and
                                // restarts the session. The second byte is compared with the
                                // numbers 2 and 3, not with characters.
                                if(count == 2){
                                    byte head1 = received[0];
                                    byte head2 = received[1];

                                    Log.e(TAG, "head1: " + head1);
                                    Log.e(TAG, "head2: " + head2);

                                    if(head1 == 'Y' && head2 == 2){
                                        //应答
                                        handshakeSuccess();

                                        //验证信息转发
                                        verify();

                                        //进入读取模式
                                        currentStatus = Status_HandshakeSuccess;
                                        // In read mode nothing more is sent until the verify reply
                                        // 'O', which triggers readData.
                                        currentType = Type_Read;
                                        Log.e(TAG, "Type_Read");
                                    }else if(head1 == 'Y' && head2 == 3){
                                        //应答
                                        handshakeSuccess();

                                        //验证信息转发
                                        verify();

                                        //进入写入模式
                                        currentStatus = Status_HandshakeSuccess;
                                        currentType = Type_Write;
                                        // Drops any partial payload from an earlier session, so
                                        // the new length header starts at offset 0.
                                        writeData = new byte[0];
                                        Log.e(TAG, "Type_Write");
                                    }else{
                                        // With this status no later branch acts on incoming chunks
                                        // until a new handshake arrives.
                                        currentStatus = Status_HandshakeFailed;
                                        handshakeFailed();
                                    }
                                }else if(currentStatus == Status_HandshakeSuccess){
                                    // Only the first byte of the chunk is examined. Any byte other
                                    // than 'O' or 'E' leaves the status at HandshakeSuccess.
                                    byte head1 = received[0];

                                    Log.e(TAG, "head1: " + head1);

                                    if(head1 == 'O'){
                                        currentStatus = Status_VerifySuccess;
                                        Log.e(TAG, "VerifySuccess");
                                        // Read mode sends the settings only to a verified peer.
                                        if(currentType == Type_Read){
                                            readData();
                                        }
                                    }else if(head1 == 'E'){
                                        // Neither mode acts again after a verify failure until a
                                        // new handshake arrives.
                                        currentStatus = Status_VerifyFailed;
                                        Log.e(TAG, "VerifyFailed");
                                    }

                                }else if(currentStatus == Status_VerifySuccess && currentType == Type_Write){
                                    // The payload may come over several reads: it is parsed once its length header and that
                                    // many bytes are in.
                                    writeData = ByteUtil.bytesMerger(writeData, received);
                                    // A chunk shorter than 4 bytes cannot hold the header yet. For
                                    // example, with a header of 20, a first 14 bytes leave 10
                                    // bytes of content, short of 20, so the runnable returns and
                                    // waits. Another 14 bytes make 24, enough to parse.
                                    if(writeData.length < 4 || writeData.length - 4 < ByteUtil.bytes2Int(writeData, 0)){
                                        return;
                                    }

                                    byte[] sizeBytes = new byte[4];
                                    // Everything past the header is taken, including any bytes
                                    // beyond the declared size.
                                    byte[] contentBytes = new byte[writeData.length - 4];

                                    System.arraycopy(writeData, 0, sizeBytes, 0, 4);
                                    System.arraycopy(writeData, 4, contentBytes, 0, writeData.length - 4);

                                    int size = ByteUtil.bytes2Int(sizeBytes, 0);

                                    // Decoded with the platform default charset, matching
                                    // readData's encoding.
                                    String content =  new String(contentBytes);

                                    Log.e(TAG, "size: " + size);
                                    Log.e(TAG, "content: " + content);

                                    // Accepts both LF and CRLF line endings. Lines without '=' or
                                    // with an empty value are skipped below.
                                    String[] lines = content.split("\\r?\\n");

                                    UserPassword userPassword = new UserPassword();
                                    WifiData wifiData0 = new WifiData();
                                    WifiData wifiData1 = new WifiData();
                                    WifiData wifiData2 = new WifiData();
                                    WifiData wifiData3 = new WifiData();
                                    WifiData wifiData4 = new WifiData();
                                    TelephonyManager telephonyManager = (TelephonyManager) service. getSystemService(Context.TELEPHONY_SERVICE);
                                    // getSimOperator gives the SIM's MCC+MNC string, which is
                                    // passed to ApnNode together with the fixed "APN".
                                    String numericCode = telephonyManager.getSimOperator();
                                    ApnNode apnNode = new ApnNode("APN", numericCode);

                                    String disUser = null;
                                    String disPwd = null;
                                    String ip = null;

                                    // When a key appears twice, the last value wins. Unknown keys
                                    // are ignored.
                                    for(String line: lines){
                                        Log.e(TAG, "line: " + line);
                                        // Only the first '=' splits, so a value may hold '='; an empty value sets nothing.
                                        String[] strings = line.trim().split("=", 2);
                                        if(strings.length == 2 && !strings[1].isEmpty()){
                                            String name =  strings[0];
                                            String value = strings[1];

                                            if(name.equals("user")) {
                                                userPassword.setUser(value);
                                            }else if(name.equals("pwd")) {
                                                userPassword.setPwd(value);
                                            }else if(name.equals("url")) {
                                                ip = value;
                                            }else if(name.equals("dis_user")) {
                                                disUser = value;
                                            }else if(name.equals("dis_pwd")) {
                                                disPwd = value;
                                            }else if(name.equals("ssid0")) {
                                                wifiData0.setSsid(value);
                                            }else if(name.equals("wifipwd0")) {
                                                wifiData0.setWifipwd(value);
                                            }else if(name.equals("wificipther0")) {
                                                // Integer.valueOf throws NumberFormatException for a
                                                // non-integer value. That ends this runnable before
                                                // any setting below is applied.
                                                wifiData0.setWifiCipher(Integer.valueOf(value));
                                            }else if(name.equals("ssid1")) {
                                                wifiData1.setSsid(value);
                                            }else if(name.equals("wifipwd1")) {
                                                wifiData1.setWifipwd(value);
                                            }else if(name.equals("wificipther1")) {
                                                wifiData1.setWifiCipher(Integer.valueOf(value));
                                            }else if(name.equals("ssid2")) {
                                                wifiData2.setSsid(value);
                                            }else if(name.equals("wifipwd2")) {
                                                wifiData2.setWifipwd(value);
                                            }else if(name.equals("wificipther2")) {
                                                wifiData2.setWifiCipher(Integer.valueOf(value));
                                            }else if(name.equals("ssid3")) {
                                                wifiData3.setSsid(value);
                                            }else if(name.equals("wifipwd3")) {
                                                wifiData3.setWifipwd(value);
                                            }else if(name.equals("wificipther3")) {
                                                wifiData3.setWifiCipher(Integer.valueOf(value));
                                            }else if(name.equals("ssid4")) {
                                                wifiData4.setSsid(value);
                                            }else if(name.equals("wifipwd4")) {
                                                wifiData4.setWifipwd(value);
                                            }else if(name.equals("wificipther4")) {
                                                wifiData4.setWifiCipher(Integer.valueOf(value));
                                            }else if(name.equals("apn_apn")) {
                                                apnNode.setApn(value);
                                            }else if(name.equals("apn_proxy")) {
                                                apnNode.setProxy(value);
                                            }else if(name.equals("apn_port")) {
                                                apnNode.setPort(value);
                                            }else if(name.equals("apn_user")) {
                                                apnNode.setUser(value);
                                            }else if(name.equals("apn_server")) {
                                                apnNode.setServer(value);
                                            }else if(name.equals("apn_password")) {
                                                apnNode.setPassword(value);
                                            }else if(name.equals("apn_mmsc")) {
                                                apnNode.setMmsc(value);
                                            }else if(name.equals("apn_mmsproxy")) {
                                                apnNode.setMmsproxy(value);
                                            }else if(name.equals("apn_mmsport")) {
                                                apnNode.setMmsport(value);
                                            }else if(name.equals("apn_mcc")) {
                                                apnNode.setMcc(value);
                                            }else if(name.equals("apn_mnc")) {
                                                apnNode.setMnc(value);
                                            }else if(name.equals("apn_type")) {
                                                apnNode.setType(value);
                                            }else if(name.equals("apn_authtype")) {
                                                apnNode.setAuthtype(value);
                                            }
                                        }

                                    }

                                    // Dealer credentials are accepted only at exactly 16
                                    // characters, and other lengths are dropped silently. An
                                    // unchanged value is neither re-saved nor announced.
                                    if(!TextUtils.isEmpty(disUser) && disUser.length() == 16){
                                        String oldDisUser = AndroidUtil.loadSharedPreferences(MyApplication.getContext(), Constant.DisUser, Constant.getDefaultDisUser());
                                        if(!oldDisUser.equals(disUser)){
                                            AndroidUtil.saveSharedPreferences(service, Constant.DisUser, disUser);
                                            service.voice("写入经销商帐号成功",false);
                                        }
                                    }

                                    if(!TextUtils.isEmpty(disPwd) && disPwd.length() == 16){
                                        String oldDisPwd = AndroidUtil.loadSharedPreferences(MyApplication.getContext(), Constant.DisPwd, Constant.getDefaultDisPwd());
                                        if(!oldDisPwd.equals(disPwd)){
                                            AndroidUtil.saveSharedPreferences(service, Constant.DisPwd, disPwd);
                                            service.voice("写入经销商密码成功",false);
                                        }
                                    }

                                    // Each slot is applied only if its ssid line arrived. A failed
                                    // add leaves that slot's file as it was.
                                    if(wifiData0.getSsid() != null){
                                        int netId = addWIFI(wifiData0);
                                        if(netId >= 0){
                                            saveWifiFile(0, wifiData0);
                                        }
                                    }
                                    if(wifiData1.getSsid() != null){
                                        int netId = addWIFI(wifiData1);
                                        if(netId >= 0){
                                            saveWifiFile(1, wifiData1);
                                        }
                                    }
                                    if(wifiData2.getSsid() != null){
                                        int netId = addWIFI(wifiData2);
                                        if(netId >= 0){
                                            saveWifiFile(2, wifiData2);
                                        }
                                    }
                                    if(wifiData3.getSsid() != null){
                                        int netId = addWIFI(wifiData3);
                                        if(netId >= 0){
                                            saveWifiFile(3, wifiData3);
                                        }
                                    }
                                    if(wifiData4.getSsid() != null){
                                        int netId = addWIFI(wifiData4);
                                        if(netId >= 0){
                                            saveWifiFile(4, wifiData4);
                                        }
                                    }

                                    // The APN is applied and saved only when an apn_apn line set
                                    // its apn value.
                                    if(apnNode.getApn() != null) {
                                        setApn(apnNode);
                                        saveApnFile(apnNode);
                                    }

                                    //写入帐号信息
                                    if(!TextUtils.isEmpty(userPassword.getUser()) || !TextUtils.isEmpty(userPassword.getPwd())){
                                        // Runs when either field is non-empty; the other field may
                                        // be passed on as null.
                                        Log.e(TAG, "write account:" + userPassword.getUser());
                                        service.setAccount(userPassword.getUser(), userPassword.getPwd(), null, 0);
                                    }

                                    //写入IP
                                    if(!TextUtils.isEmpty(ip)){
                                        String oldIp = AndroidUtil.loadSharedPreferences(MyApplication.getContext(), "Ip", "0.0.0.0");
                                        if(!oldIp.equals(ip)){
                                            // Only a value passing AndroidUtil.IsIpAddress reaches
                                            // the service; anything else gets a spoken format
                                            // error.
                                            if(AndroidUtil.IsIpAddress(ip)){
                                                service.setIP(ip);
                                            }else{
                                                service.voice("服务器地址格式不正确",false);
                                            }

                                        }
                                    }

                                    // From here only a new two-byte handshake matches a branch, so
                                    // any further chunks are ignored.
                                    currentStatus = Status_WriteEnd;
                                }
                            }
                        });
                    } else {
                        //由于使用阻塞式读取数据的方式，所以需要防止空读
                        CommonUtil.sleep(1000);
                    }
                }catch(Exception e){
                    // Catches failures of the poll, the read, the copy or the post. Exceptions
                    // thrown inside the posted runnable happen on the handler thread and are not
                    // caught here.
                    Log.e(TAG,"write account:"+e.getMessage());
                }
            }
        }
    }
}
