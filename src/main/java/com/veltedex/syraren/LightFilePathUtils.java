package com.veltedex.syraren;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LightFilePathUtils {
    private  static  String TAG  ="haokai";
    /**
     * Writes the int as decimal text and replaces the file contents. Errors are logged, not
     * thrown.
     */
    public static void Write(String filePath, int value) {
        File file = new File(filePath);
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(String.valueOf(value));
            fw.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static int Read(String filePath) {
        BufferedReader fr =null;
        // This default is what gets parsed when opening or reading throws IOException, so the
        // result is -1; an empty file reads null, which gives -1 as well.
        String line = "-1";
        try {
             fr = new BufferedReader(new FileReader(filePath));
            line = fr.readLine();
             fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line == null ? -1 : Integer.parseInt(line) ;
    }
}
