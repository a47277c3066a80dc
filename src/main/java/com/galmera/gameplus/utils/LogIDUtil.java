/*
 * Gives the app a per-install identifier: a random UUID written on first use to a file in the
 * app's files directory and cached in sID. resetLogID clears both, so the next id call writes a
 * new UUID.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class LogIDUtil {

	private static final String INSTALLATION = "YOUYUN_INSTALLATION";

	public synchronized static String id(Context context) {
		// If reading fails, sID stays null and null is returned; the next call tries again.
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Uses the default charset both ways; the UUID text is ASCII, so it round-trips.
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
	
	public static void resetLogID(Context context){
		sID = null;
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (installation.exists())
				installation.delete();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static String sID = null;
}
