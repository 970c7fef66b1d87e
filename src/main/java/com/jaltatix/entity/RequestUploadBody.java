/*
 * Carries the list of names that may be uploaded. The setter keeps the given list object itself,
 * so later changes the caller makes to it show through here.
 */
package com.jaltatix.entity;

import java.util.ArrayList;

public class RequestUploadBody {
    private static final String TAG = RequestUploadBody.class.getSimpleName();
    /**
     * [UploadList 可上传列表，string列表]
     */
    private ArrayList<String> UploadList;


    public ArrayList<String> getUploadList() {
        return UploadList;
    }

    public void setUploadList(ArrayList<String> uploadList) {
        UploadList = uploadList;
    }
}
