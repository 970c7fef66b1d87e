/*
 * Request body that names a file and the byte offset to read it from. The two plain fields are set
 * and read through accessors without validation, and a new instance has a null name and an offset
 * of 0.
 */
package com.jaltatix.entity;

public class RequestDataRequestBody {
    private static final String TAG = RequestDataRequestBody.class.getSimpleName();
    /**
     * [FileName 文件名称，string]
     */
    private String FileName;
    /**
     * [StartPos 开始位置，数据偏移，以byte为单位，int，长度4]
     */
    private int StartPos;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public int getStartPos() {
        return StartPos;
    }

    public void setStartPos(int startPos) {
        StartPos = startPos;
    }

}
