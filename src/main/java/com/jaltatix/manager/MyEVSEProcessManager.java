package com.jaltatix.manager;

import com.jaltatix.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs the microphone audio through an external EVSE process during one recording.
 * startProcess starts the process, handleAudio writes one block of 16-bit PCM to its input and
 * reads the processed block of the same size from its output, stopWriteAudio closes its input and
 * ends it. The command line is given by whoever creates the manager.
 */
public class MyEVSEProcessManager
{
    private static final String TAG = MyEVSEProcessManager.class.getSimpleName();
    private final String[] command;
    private Process process;
    private OutputStream audioIn;
    private DataInputStream audioOut;

    public MyEVSEProcessManager(String... command)
    {
        this.command = command;
    }

    /**
     * @return true when the process runs; AudioRecordManager then feeds it every block and stops
     * it after the recording.
     */
    public boolean startProcess()
    {
        try
        {
            process = new ProcessBuilder(command).start();
            audioIn = process.getOutputStream();
            audioOut = new DataInputStream(process.getInputStream());
            Log.i(TAG, "startProcess");
            return true;
        }
        catch (IOException e)
        {
            Log.e(TAG, "startProcess:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the processed first length bytes of data. If the process fails, the block goes on
     * unprocessed.
     */
    public byte[] handleAudio(byte[] data, int length)
    {
        try
        {
            audioIn.write(data, 0, length);
            audioIn.flush();
            byte[] processed = new byte[length];
            audioOut.readFully(processed);
            return processed;
        }
        catch (IOException e)
        {
            Log.e(TAG, "handleAudio:" + e.getMessage());
            return data;
        }
    }

    /**
     * Closes the process input and ends the process, so none outlives the recording.
     */
    public void stopWriteAudio()
    {
        try
        {
            audioIn.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "stopWriteAudio:" + e.getMessage());
        }
        process.destroy();
        process = null;
        Log.i(TAG, "stopWriteAudio");
    }
}
