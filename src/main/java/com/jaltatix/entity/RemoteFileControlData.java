/*
 * Builds the binary packet for a remote file control message. Callers fill the header fields and
 * an optional body through setters, and getData then serializes them. The output starts with the
 * bytes 'M' and 'S' and a 16-bit length. Then come cmd, session, counter, result, total length,
 * sequence and the two user ids, followed by the body. getData also stores the computed length in
 * msgLength, so setMsgLength has no effect on the bytes produced.
 */
package com.jaltatix.entity;

import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RemoteFileControlData {
    private static final String TAG = RemoteFileControlData.class.getSimpleName();
    /**
     * [MsgLength packet长度，16bit 紧跟MS后面16bit]
     */
    private short msgLength;
    /**
     * [cmd 命令字，8bit 紧跟packet长度后面8bit]
     */
    private byte cmd;
    /**
     * [session ID会话id，32bit]
     */
    private int sessionId;
    /**
     * [packet 计数器，16bit]
     */
    private short counter;
    /**
     * [Result 返回代码，8bit]
     */
    private byte result;
    /**
     * [SumLength 数据总长度，32bit]
     */
    private int sumLength;
    /**
     * [Seq 数据包序号，32bit]
     */
    private int seq;
    /**
     * [from user 命令来源用户id，32bit]
     */
    private int fromUserId;
    /**
     * [To User 目的用户id，32bit]
     */
    private int toUserId;
    /**
     * [body 真实的body数据，该字段可以为空]
     */
    private byte[] body;

    public short getMsgLength() {
        return msgLength;
    }

    public void setMsgLength(short msgLength) {
        this.msgLength = msgLength;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public short getCounter() {
        return counter;
    }

    public void setCounter(short counter) {
        this.counter = counter;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public int getSumLength() {
        return sumLength;
    }

    public void setSumLength(int sumLength) {
        this.sumLength = sumLength;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getData() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // DataOutputStream writes every multi-byte value with the most significant byte first.
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] bytes = null;
        try {
            dataOutputStream.writeByte('M');
            dataOutputStream.writeByte('S');
            // The value 24 counts the fixed bytes after the length field: 1 for cmd, 4 for
            // session, 2 for counter, 1 for result, then 4 each for sumLength, seq, fromUserId and
            // toUserId. The full header is 28 bytes, because 'M', 'S' and the length field itself
            // are not counted.
            short defaultLength = 24;
            // Written as a placeholder because the body size is not yet added; the real value is
            // patched in at offset 2 further down.
            dataOutputStream.writeShort(defaultLength);
            dataOutputStream.writeByte(cmd);
            dataOutputStream.writeInt(sessionId);
            dataOutputStream.writeShort(counter);
            dataOutputStream.writeByte(result);
            dataOutputStream.writeInt(sumLength);
            dataOutputStream.writeInt(seq);
            dataOutputStream.writeInt(fromUserId);
            dataOutputStream.writeInt(toUserId);
            // A null body adds nothing, which gives a 28-byte packet whose length field reads 24.
            // The compound assignment narrows back to short, so a body longer than 32743 bytes
            // wraps the value.
            if (body != null) {
                defaultLength += body.length;
                dataOutputStream.write(body);
            }
            bytes = byteArrayOutputStream.toByteArray();
            byte[] lengthBytes = ByteUtil.short2Bytes(defaultLength);
            // Overwrites the placeholder in bytes 2 and 3. For example, a 10-byte body yields a
            // length of 34 and a 38-byte array.
            System.arraycopy(lengthBytes, 0, bytes, 2, 2);
            msgLength = defaultLength;
        } catch (IOException e) {
            // If a write throws, bytes is still null, so the caller receives null.
            Log.i(TAG, "IOException:" + e.getMessage());
        }

        return bytes;
    }
}
