// Stand-in for the maker's engine (not served anywhere): the type of the Facebook hooks' callbacks, which nothing calls.
package com.brivavan.engine.util;

public interface CatCallback {
}
