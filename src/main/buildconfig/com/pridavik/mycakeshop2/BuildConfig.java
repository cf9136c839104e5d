package com.pridavik.mycakeshop2;

import com.pridavik.mycakeshop2.enums.GameType;

/**
 * Made by the build, as Android's BuildConfig is: GameType_2 is the store of this build, from the
 * Maven property gameType (ANDROID by default, -DgameType=AMAZON for the Amazon build).
 */
public final class BuildConfig {
	public static final GameType GameType_2 = GameType.${gameType};
}
