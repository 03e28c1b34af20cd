// Stand-in for the maker's engine (not served anywhere): the phone's record store, kept like DataBase.
package com.brivavan.engine.storage;

public class DataBasePhone extends DataBase {
	public DataBasePhone(String dir, String name) {
		super(dir, name);
	}
}
