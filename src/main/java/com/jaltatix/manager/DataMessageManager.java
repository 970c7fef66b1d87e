package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Record;
import com.jaltatix.entity.RemoteFileControlData;
import com.jaltatix.entity.RequestDataRequestBody;
import com.jaltatix.entity.RequestRecordRequestBody;
import com.jaltatix.entity.RequestRecordReturnBody;
import com.jaltatix.entity.RequestUploadBody;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * First stop for every data message (PocEngine.NotifyData, non-SOS) and every text message
 * (PocEngine.NotifyMsg). It takes the app's own data packets, which are never cached or shown as
 * text, and leaves everything else to the caller: plain texts and "pttcmd:" commands go on to
 * PocEngine.realNotifyMsg, which hands the commands to PocService.NotifyPocCmd.
 *
 * The packets taken are RemoteFileControlData requests from another user for this device's
 * recordings (video, audio, pictures), answered to that user by SendUserData.
 */
public class DataMessageManager
{
    private static final String TAG = DataMessageManager.class.getSimpleName();

    /**
     * Size of the RemoteFileControlData header after the magic and the length field
     * (cmd 1 + session 4 + counter 2 + result 1 + sum length 4 + seq 4 + from 4 + to 4).
     */
    private static final int RemoteFileControlHeaderLength = 24;

    /**
     * Request commands; the answer to each has cmd + 1, the request's session id and counter, and
     * Result 0, or 1 for a file not found or a body that cannot be read. Bodies are JSON objects
     * whose names are the entity fields; times are yyyyMMddHHmmss.
     * RequestRecord: RequestRecordRequestBody, answered by RequestRecordReturnBody (the recordings
     * of type GetType, 1 video, 2 audio, 3 picture, made from StartTime to EndTime).
     * RequestData: RequestDataRequestBody, answered by up to DataPartLength bytes of the file from
     * StartPos, with SumLength the file's length and Seq the StartPos.
     * RequestUpload: RequestUploadBody, whose files are queued for upload to the file server.
     */
    private static final byte CMD_REQUEST_RECORD = 1;
    private static final byte CMD_REQUEST_DATA = 3;
    private static final byte CMD_REQUEST_UPLOAD = 5;
    private static final int DataPartLength = 1024;

    private final PocService service;

    public DataMessageManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Returns true when the message was taken here, so the caller neither caches nor shows it.
     */
    public boolean handleMessage(String message, long from, String time)
    {
        if (isRemoteFileControlData(message))
        {
            // PocEngine.NotifyData decodes these packets one char a byte (ISO-8859-1).
            Log.i(TAG, "handleMessage:RemoteFileControlData:from:" + from + ",time:" + time + ",cmd:" + (int) message.charAt(4) + ",length:" + message.length());
            handleRemoteFileControlData(message.getBytes(StandardCharsets.ISO_8859_1), from);
            return true;
        }

        return false;
    }

    /**
     * A RemoteFileControlData packet starts with 'M','S' and a 16-bit big-endian length that
     * counts everything after the length field, so the whole packet is that length plus 4.
     * For example a header-only packet is "MS", 0x00, 0x18, then 24 more bytes.
     */
    private boolean isRemoteFileControlData(String message)
    {
        if (message.length() < RemoteFileControlHeaderLength + 4)
        {
            return false;
        }

        if (message.charAt(0) != 'M' || message.charAt(1) != 'S')
        {
            return false;
        }

        int length = (message.charAt(2) << 8) | message.charAt(3);
        return (length >= RemoteFileControlHeaderLength) && (length + 4 == message.length());
    }

    /** Answers a request to the user it came from; answers and unknown commands are dropped. */
    private void handleRemoteFileControlData(byte[] packet, long from)
    {
        ByteBuffer buffer = ByteBuffer.wrap(packet, 4, packet.length - 4);
        byte cmd = buffer.get();
        if (cmd != CMD_REQUEST_RECORD && cmd != CMD_REQUEST_DATA && cmd != CMD_REQUEST_UPLOAD)
        {
            return;
        }
        RemoteFileControlData answer = new RemoteFileControlData();
        answer.setCmd((byte) (cmd + 1));
        answer.setSessionId(buffer.getInt());
        answer.setCounter(buffer.getShort());
        // result, sum length and seq of a request are not used
        buffer.position(buffer.position() + 9);
        int requestFrom = buffer.getInt();
        buffer.getInt();
        answer.setFromUserId((int) service.GetId());
        answer.setToUserId(requestFrom);
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        try
        {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (cmd == CMD_REQUEST_RECORD)
            {
                answerRecords(json, answer);
            }
            else if (cmd == CMD_REQUEST_DATA)
            {
                answerData(json, answer);
            }
            else
            {
                answerUpload(json, answer);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "handleRemoteFileControlData:" + e.getMessage());
            answer.setResult((byte) 1);
        }
        service.SendUserData(from, answer.getData());
    }

    /** The folder of a record type: 1 video, 2 audio, 3 picture. */
    private File getRecordFolder(int type)
    {
        return new File(type == 1 ? Config.getVideoPath(service) : (type == 2 ? Config.getAudioPath(service) : Config.getPicturePath(service)));
    }

    /** The recording of that name in any record folder, or null. */
    private File findRecord(String name)
    {
        for (int type = 1; type <= 3; type++)
        {
            File file = new File(getRecordFolder(type), new File(name).getName());
            if (file.isFile())
            {
                return file;
            }
        }
        return null;
    }

    private void answerRecords(JSONObject json, RemoteFileControlData answer) throws Exception
    {
        RequestRecordRequestBody request = new RequestRecordRequestBody();
        request.setGetType(json.getInt("GetType"));
        request.setStartTime(json.getString("StartTime"));
        request.setEndTime(json.getString("EndTime"));
        ArrayList<Record> records = new ArrayList<Record>();
        for (File file : getRecordFolder(request.getGetType()).listFiles())
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(file.lastModified());
            String createTime = CommonUtil.getTimeString("yyyyMMddHHmmss", calendar);
            if (file.isFile() && createTime.compareTo(request.getStartTime()) >= 0 && createTime.compareTo(request.getEndTime()) <= 0)
            {
                Record record = new Record();
                record.setFileSize((int) file.length());
                record.setFileName(file.getName());
                record.setCreateTime(createTime);
                record.setFileType(request.getGetType());
                records.add(record);
            }
        }
        RequestRecordReturnBody returnBody = new RequestRecordReturnBody();
        returnBody.setResult(0);
        returnBody.setNumber(records.size());
        returnBody.setRecord(records);
        JSONArray array = new JSONArray();
        for (Record record : returnBody.getRecord())
        {
            array.put(new JSONObject().put("FileSize", record.getFileSize()).put("FileName", record.getFileName())
                    .put("CreateTime", record.getCreateTime()).put("FileType", record.getFileType()));
        }
        answer.setBody(new JSONObject().put("Result", returnBody.getResult()).put("Number", returnBody.getNumber())
                .put("Record", array).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerData(JSONObject json, RemoteFileControlData answer) throws Exception
    {
        RequestDataRequestBody request = new RequestDataRequestBody();
        request.setFileName(json.getString("FileName"));
        request.setStartPos(json.getInt("StartPos"));
        File file = findRecord(request.getFileName());
        if (file == null)
        {
            answer.setResult((byte) 1);
            return;
        }
        byte[] part = new byte[(int) Math.max(0, Math.min(DataPartLength, file.length() - request.getStartPos()))];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        in.seek(request.getStartPos());
        in.readFully(part);
        in.close();
        answer.setSumLength((int) file.length());
        answer.setSeq(request.getStartPos());
        answer.setBody(part);
    }

    private void answerUpload(JSONObject json, RemoteFileControlData answer) throws Exception
    {
        RequestUploadBody request = new RequestUploadBody();
        ArrayList<String> names = new ArrayList<String>();
        JSONArray list = json.getJSONArray("UploadList");
        for (int i = 0; i < list.length(); i++)
        {
            names.add(list.getString(i));
        }
        request.setUploadList(names);
        for (String name : request.getUploadList())
        {
            File file = findRecord(name);
            if (file == null)
            {
                answer.setResult((byte) 1);
            }
            else
            {
                service.uploadFile(file.getPath());
            }
        }
    }
}
