/*
 * Base for stores kept as text files of lines: subclasses supply serialize for writing and
 * addLine, which is called once per line when reading. writeFile writes the serialized text to a
 * fixed cache file in the external cache directory, then copies it over the target, creating
 * parent directories when the target does not exist. readLines streams an existing file into
 * addLine. Errors are logged and reported through the return value or ignored, never thrown.
 */
package com.example.negativeonescreen.pro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class LineFileStore {
	public abstract String serialize();

	public abstract void addLine(String text);

	public boolean writeFile(String path){
		// Write to a temporary cache file first, then copy it over the target file.
		File cacheFile = new File(MyAppliciation.instance.getExternalCacheDir().getAbsolutePath() + "/cache");
		BufferedWriter writer = null;
		OutputStream out = null;
		InputStream in = null;
		int read = 0;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
			String data = serialize();
			writer.write(data);
			writer.flush();
			writer.close();
			writer = null;

			// Overwrite
			File file = new File(path);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			in = new FileInputStream(cacheFile);
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			// The finally block still closes the streams after this return; a close failure is
			// only logged, so true still comes back.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			cacheFile.delete();
		}
		return false;
	}

	public void readLines(String path) {
		File file = new File(path);
		// A missing file leaves the store unchanged and addLine is never called.
		if (!file.exists()) return;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line;
			// readLine strips line terminators, so addLine gets each line without its newline.
			while ((line = reader.readLine()) != null) {
				addLine(line);
			}
			reader.close();
			reader = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
}
