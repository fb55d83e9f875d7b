/*
 * Writes strings to text files in a JSON folder under the app's private files directory.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUnit {
	static String DirPath = "";

	public static void CreateJSONDir(Context context) {
		DirPath = context.getFilesDir().getPath() + File.separator + "JSON";
		File subdirectory = new File(DirPath);
		subdirectory.mkdirs();
	}

	/**
	 * CreateJSONDir must run first, since it sets the shared folder path; each string character is
	 * written as two bytes, and write errors are printed and dropped.
	 */
	public static void FileOutput(String Filename, String JSONString) {
		FileOutputStream fos = null;
		try {
			File file = new File(DirPath + File.separator + Filename + ".txt");
			fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeChars(JSONString);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
