// Stand-in for the maker's engine (not served anywhere): one record kept in a file of libGDX's local storage.
package com.brivavan.engine.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class DataBase {
	private final FileHandle file;
	private final ByteArrayOutputStream record = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(record);

	public DataBase(String dir, String name) {
		file = Gdx.files.local(dir + name);
	}

	public boolean exists() {
		return file.exists();
	}

	public byte[] getRec() {
		return file.readBytes();
	}

	public void putInt(int value) {
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void putBool(boolean value) {
		try {
			out.writeBoolean(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the values put so far as the whole record, then starts a new one. */
	public void storeRec() {
		file.writeBytes(record.toByteArray(), false);
		record.reset();
	}
}
