/*
 * Describes one recorded file as listed in RequestRecordReturnBody: its size, name, creation time
 * and type. It is a plain holder whose setters store values unchecked. On a new instance the
 * String fields are null and the int fields are 0 until they are set.
 */
package com.jaltatix.entity;

public class Record {
    private static final String TAG = Record.class.getSimpleName();
    /**
     * [FileSize 文件大小，int，长度4]
     */
    private int FileSize;
    /**
     * [FileName 文件名，string]
     */
    private String FileName;
    /**
     * [CreateTime 文件录制时间，string]
     */
    private String CreateTime;
    /**
     * [FileType 文件类型，int，长度4]
     */
    private int FileType;

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

}
