/*
 * Seven constants naming kinds of dweller memory, with no attached data.
 */
package com.beldelor.mod.personality;

public enum DwellerMemoryType {
	MET_PLAYER,
	COMMENTED_ON_PLAYER,
	SAW_GUEST,
	FLED_GATHERING,
	WORKED_AT_HOME,
	LEFT_GIFT,
	FRIEND_DIED
}
