/*
 * Reply to a recording list request: a result code, a file count and a list of Record entries. The
 * count and the list are set separately, so nothing keeps Number equal to the list size, and the
 * list stays null until it is set.
 */
package com.jaltatix.entity;

import java.util.ArrayList;

public class RequestRecordReturnBody {
    private static final String TAG = RequestRecordReturnBody.class.getSimpleName();
    /**
     * [Result 返回结果，int，长度4]
     */
    private int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    /**
     * [Number 文件数量，int，长度4]
     */
    private int Number;
    /**
     * [Record 每个文件简介]
     */
    private ArrayList<Record> Record;

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public ArrayList<Record> getRecord() {
        return Record;
    }

    public void setRecord(ArrayList<Record> record) {
        Record = record;
    }

}
