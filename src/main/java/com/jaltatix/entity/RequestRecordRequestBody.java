/*
 * Request body for listing recordings: a type code plus a start time and an end time, both kept as
 * strings. It only stores what its setters receive, so nothing checks the time format or that the
 * start comes before the end.
 */
package com.jaltatix.entity;

public class RequestRecordRequestBody {
    private static final String TAG = RequestRecordRequestBody.class.getSimpleName();
    /**
     * [GetType 录制类型，int，长度4]
     */
    private int GetType;
    /**
     * [StartTime 开始时间，string]
     */
    private String StartTime;
    /**
     * [EndTime 结束时间，string]
     */
    private String EndTime;

    public int getGetType() {
        return GetType;
    }

    public void setGetType(int getType) {
        GetType = getType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

}
