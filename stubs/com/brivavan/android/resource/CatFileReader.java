// Stand-in for the maker's engine (not served anywhere): reads a whole asset file.
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

public class CatFileReader {
	private final String path;

	private CatFileReader(String path) {
		this.path = path;
	}

	public static CatFileReader read(String path) {
		return new CatFileReader(path);
	}

	public byte[] read() throws IOException {
		try {
			return Gdx.files.internal(path).readBytes();
		} catch (RuntimeException e) {
			throw new IOException("cannot read " + path, e);
		}
	}
}
