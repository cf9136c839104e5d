package com.pridavik.mycakeshop2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.lang.reflect.Field;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part, done by the start and by each test before a scene opens: a new process, whose
 * MainMenu has its first run ahead, the media that the device would know, and the store's billing
 * service installed on it.
 */
public class GameHost {
	private static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	private static final ComponentName STORE = new ComponentName("com.android.vending", BillingServiceStandIn.class.getName());

	/** Installs the plain billing stand-in as the store's service. */
	public static void install() {
		install(Robolectric.setupService(BillingServiceStandIn.class).onBind(null));
	}

	/** Installs the given binder as the store's billing service, or no store at all when null. */
	public static void install(IBinder billing) {
		try {
			Field firstRun = MainMenu.class.getDeclaredField("firstRun");
			firstRun.setAccessible(true);
			firstRun.set(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.removeService(STORE);
		if (billing != null) {
			packages.addServiceIfNotPresent(STORE);
			packages.addIntentFilterForService(STORE, new IntentFilter(BILLING_BIND));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(BILLING_BIND).setPackage(STORE.getPackageName()), STORE, billing);
		}
	}
}
