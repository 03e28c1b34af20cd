package com.my.game.zuma.core;

/**
 * A tunnel stretch of a rail, from start to end (positions on the rail); balls inside it cannot be hit.
 */
public class Block {
	public float start;
	public float end;
}
