/*
 * Declares social-account operations the game calls: sign-in, logout, reading the user and
 * friends, inviting, and posting shares, medals and rewards.
 */
package com.my.game.zuma;

import com.brivavan.engine.util.CatCallback;

import java.util.ArrayList;

public interface FacebookAction {

	void signInWithFacebook(CatCallback callback);
	void postLoginReward(int value, CatCallback callback);
	void logout();
	void postShare(int score);
	void postMedal(int score, int type, CatCallback callback, boolean medalOnly);
	boolean isLogined();
	ArrayList<FacebookUser> getFriends();
	void inviteFriends();
	FacebookUser getUser();

}
