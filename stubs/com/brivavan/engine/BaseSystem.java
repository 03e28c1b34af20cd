// Stand-in for the maker's engine (not served anywhere): the base of the game's screens.
package com.brivavan.engine;

public abstract class BaseSystem extends SubSys {
}
