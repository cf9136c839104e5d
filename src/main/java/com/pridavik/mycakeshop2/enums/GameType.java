package com.pridavik.mycakeshop2.enums;

/**
 * The store that a build sells through; BuildConfig.GameType_2 holds the build's one.
 */
public enum GameType {
	ANDROID,
	AMAZON
}
