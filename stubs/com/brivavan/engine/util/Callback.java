// Stand-in for the maker's engine (not served anywhere): a result passed back as a code.
package com.brivavan.engine.util;

public interface Callback {
	void callback(int result);
}
