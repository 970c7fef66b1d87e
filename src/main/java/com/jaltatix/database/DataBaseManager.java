/*
 * Keeps upload message rows in the message table of message.db. One shared instance, built from
 * the service's application context, owns a SQLiteOpenHelper that creates the table on first open.
 * insertMessage writes the user id, URI and state and gives the MyMessage its new row id.
 * updateMessage writes back only the state, matched on that id, so a message must be inserted
 * before it can be updated. getMessage and getFailedUploadMessages both go through query, which
 * rebuilds MyMessage objects from the cursor.
 */
package com.jaltatix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltatix.PocService;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * The app's SQLite store of message rows for recorded files to upload (see MyMessage). The row id
 * is the sqlid FileUploadThread queues and looks up.
 */
public class DataBaseManager
{
    private static final String TAG = DataBaseManager.class.getSimpleName();
    private static final String DATABASE_NAME = "message.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MESSAGE = "message";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_URI = "uri";
    private static final String COLUMN_STATE = "state";
    /** MyMessage state of an upload that failed (its retry too). */
    private static final int STATE_FAILURE = 4;
    private static DataBaseManager instance;
    private final DataBaseHelper helper;

    private DataBaseManager(Context context)
    {
        helper = new DataBaseHelper(context);
    }

    public static synchronized DataBaseManager getInstance(PocService service)
    {
        // Only the first caller's service supplies the context; later arguments are ignored.
        if (instance == null) instance = new DataBaseManager(service.getApplicationContext());
        return instance;
    }

    /**
     * Stores a new message and sets its id to the new row id, which is also returned.
     */
    public long insertMessage(MyMessage message)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, message.getUserId());
        values.put(COLUMN_URI, message.getUriString());
        values.put(COLUMN_STATE, message.getState());
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that -1 then
        // becomes both the message id and the return value.
        long id = helper.getWritableDatabase().insert(TABLE_MESSAGE, null, values);
        Log.i(TAG, "insertMessage:" + id + "," + message.getUriString());
        // Storing the id on the message lets a later updateMessage find this row.
        message.setId(id);
        return id;
    }

    /**
     * Writes the message's state back to its row.
     */
    public void updateMessage(MyMessage message)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, message.getState());
        // rows is 0 when no row has this id, for example an id of -1; that outcome is only logged.
        int rows = helper.getWritableDatabase().update(TABLE_MESSAGE, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(message.getId())});
        Log.i(TAG, "updateMessage:" + message.getId() + ",state:" + message.getState() + ",rows:" + rows);
    }

    /**
     * The message with this row id, or null when there is none.
     */
    public MyMessage getMessage(long id)
    {
        ArrayList<MyMessage> messages = query(COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        // _id is the primary key, so at most one row can match.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The user's messages whose upload failed, oldest first.
     */
    public ArrayList<MyMessage> getFailedUploadMessages(long userId)
    {
        return query(COLUMN_USER_ID + " = ? AND " + COLUMN_STATE + " = ?",
                new String[]{String.valueOf(userId), String.valueOf(STATE_FAILURE)});
    }

    private ArrayList<MyMessage> query(String selection, String[] selectionArgs)
    {
        ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
        // Results are sorted by _id ascending, and AUTOINCREMENT ids only grow, so the list comes
        // back in insertion order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_MESSAGE,
                new String[]{COLUMN_ID, COLUMN_USER_ID, COLUMN_URI, COLUMN_STATE},
                selection, selectionArgs, null, null, COLUMN_ID);
        try
        {
            while (cursor.moveToNext())
            {
                // Indexes 0 to 3 follow the projection array above, so reordering that array means
                // changing these indexes.
                MyMessage message = new MyMessage(cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
                message.setId(cursor.getLong(0));
                messages.add(message);
            }
        }
        finally
        {
            // Closed in finally, so the cursor is released even if building a message throws.
            cursor.close();
        }
        return messages;
    }

    private static class DataBaseHelper extends SQLiteOpenHelper
    {
        DataBaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file does not exist yet. AUTOINCREMENT keeps ids from
            // being reused after deletes, so a queued sqlid cannot come to point at a newer
            // message.
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_USER_ID + " INTEGER NOT NULL, "
                    + COLUMN_URI + " TEXT, "
                    + COLUMN_STATE + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }
}
