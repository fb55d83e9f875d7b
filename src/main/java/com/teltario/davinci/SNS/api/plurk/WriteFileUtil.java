/*
 * Writes JSON text into .txt files under a PlurkData folder in the app's private files directory.
 * DirInit must run first, because it sets the shared static DirPath and creates the folder.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WriteFileUtil {
    static String DirPath = "";
    public WriteFileUtil(){
    }
    public static void DirInit(Context context){
        DirPath = context.getFilesDir().getPath() + File.separator + "PlurkData";
        File temp = new File(DirPath);
        if(!temp.exists())temp.mkdir();
    }
    
    // Only overwrites files that already exist
    public static void FileOutput(String Filename,String JSONString){
        File file;
        try {
            file = new File(DirPath+File.separator+Filename+".txt");
            if(file.exists()){
                FileOutputStream fos = new FileOutputStream(file);
                DataOutputStream dos = new DataOutputStream(fos);
                // writeChars emits each char as two bytes (UTF-16 big-endian), and the non-append
                // FileOutputStream replaces any previous content.
                dos.writeChars(JSONString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }    
}
