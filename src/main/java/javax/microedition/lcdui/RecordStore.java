/*
 * Keeps each store in files/rms/<name> and each record in a file named by its id. Globe.context
 * must be set before any call. Nothing numbers records: addRecord writes to the id it is given and
 * overwrites any record already there. closeRecordStore does nothing, so every read and write goes
 * straight to the files.
 */
package javax.microedition.lcdui;

import common.Globe;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A record store kept in the app's own storage: one folder per store, one file per record, named
 * by the record id that the caller chooses.
 */
public class RecordStore {
	private File dir;

	private RecordStore(File dir) {
		this.dir = dir;
	}

	private static File root() {
		return new File(Globe.context.getFilesDir(), "rms");
	}

	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		File dir = new File(root(), name);
		// An existing folder opens as it is. A missing one is made only when create is true;
		// otherwise, or when mkdirs fails, an IOException is thrown.
		if (!dir.isDirectory() && !(create && dir.mkdirs())) {
			throw new IOException("no record store " + name);
		}
		return new RecordStore(dir);
	}

	public static String[] listRecordStores() {
		String[] names = root().list();
		// Gives null instead of an empty array when no store exists.
		return names == null || names.length == 0 ? null : names;
	}

	/** Deletes the store even while it is open. */
	public static void deleteRecordStore(String name) throws IOException {
		File dir = new File(root(), name);
		// listFiles gives null when the folder is missing, which is reported as an unknown store.
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("no record store " + name);
		}
		for (File f : files) {
			// Each delete's result is ignored. The folder's own delete fails if any file is left.
			f.delete();
		}
		dir.delete();
	}

	public void closeRecordStore() {
	}

	public String getName() {
		return dir.getName();
	}

	public int getNumRecords() {
		String[] names = dir.list();
		return names == null ? 0 : names.length;
	}

	public int getSize() {
		int size = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Sums the file lengths, so the size counts record bytes only.
			size += files[i].length();
		}
		return size;
	}

	/** The record's bytes, or null when no record has this id. */
	public byte[] getRecord(int id) throws IOException {
		File f = new File(dir, String.valueOf(id));
		if (!f.isFile()) {
			return null;
		}
		// The array is sized to the file. readFully fills it or throws EOFException.
		byte[] data = new byte[(int) f.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	public void addRecord(byte[] data, int offset, int len, int id) throws IOException {
		setRecord(id, data, offset, len);
	}

	public void setRecord(int id, byte[] data, int offset, int len) throws IOException {
		// Remakes the folder in case the store was deleted while open.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(id)));
		try {
			out.write(data, offset, len);
		} finally {
			out.close();
		}
	}

	public void deleteRecord(int id) throws IOException {
		// delete gives false when there is no such file, and that becomes an IOException.
		if (!new File(dir, String.valueOf(id)).delete()) {
			throw new IOException("no record " + id);
		}
	}
}
