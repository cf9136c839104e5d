/*
 * Serves as the base activity for the game's screens, tying each screen's lifecycle to sound, ads,
 * analytics and in-app purchases. onCreate registers a receiver that closes every non-menu screen
 * on the C.FINISH_ALL broadcast, starts Chartboost and picks a store handler from
 * BuildConfig.GameType_2. Later store calls go to whichever handler was made. onResume creates the
 * shared MediaPlayer fields and onPause releases and nulls them, so the vol methods play only
 * between those two calls. Purchase state controls ads: processAds and showInterstitial show
 * nothing once remove-ads is owned, and appLogPurchase reruns processAds after a purchase.
 */
package com.pridavik.mycakeshop2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pridavik.mycakeshop2.enums.GameType;
import com.pridavik.mycakeshop2.shop.PurchaseType;
import com.pridavik.mycakeshop2.shop.SKU;
import com.pridavik.mycakeshop2.shop.amazon.ShopAmazonHandler;
import com.pridavik.mycakeshop2.shop.android.ShopAndroidHandler;
import com.pridavik.mycakeshop2.utils.C;

public class Scene extends Activity
{
	public static final String GOOGLE_ANALYTICS_ID = "UA-00000000-0";
	
	protected void track(String category, String action, String label)
	{
	}
	
	
	protected static final String APP_START_COUNT = "app_count";
	protected static final String SHOW_RATE_DIALOG = "show_rate";
    protected static final String SHOW_RATE_DIALOG_ENABLED = "show_rate_enabled";
    
    /**
     * Default shared preferences and one editor over them, set in onCreate for subclasses; both
     * are null until super.onCreate has run.
     */
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;
    /**
     * AdMob banner made lazily by processAds and dropped again once remove-ads is owned; onResume,
     * onPause and onDestroy forward to it only while it exists.
     */
    private AdView mAdView;
	private SKU sku;
	
	/**
	 * Set to true by the Chartboost delegate when an interstitial is displayed; nothing in this
	 * class sets it back to false.
	 */
	protected boolean interstitialShowed = false;
	
	/**
	 * At most one of these is non-null, chosen by build type in onCreate; calls that can go to
	 * either try mShopAndroidHandler first, and with both null a purchase does nothing and
	 * ownership reads as false.
	 */
	protected ShopAndroidHandler mShopAndroidHandler;
	protected ShopAmazonHandler  mShopAmazonHandler;
    
	/**
	 * Handler bound to the thread that builds the activity, used by showOkMessage to post its
	 * dialog; the Android branch of onCreate replaces it with a fresh one that the shop handler
	 * shares.
	 */
	private Handler mHandler = new Handler();
	
	protected void initInterstitial() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        // Registered here and unregistered in onDestroy, so each open Scene listens for
        // C.FINISH_ALL for its whole life.
        IntentFilter filter = new IntentFilter();
        filter.addAction(C.FINISH_ALL);
        registerReceiver(receiver, filter);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        
        // Chartboost gets its app id, signature and delegate before its own onCreate forward; the
        // later lifecycle methods forward to it in step.
        Chartboost.startWithAppId(this, getString(R.string.cb_id), getString(R.string.cb_sig));
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(cbDelegate);
        Chartboost.onCreate(this);
        
        sku = new CakeShopSKU(this);
        
        // The store is decided at build time; for any other GameType both handlers stay null and
        // purchases are neither checked nor made.
        if (BuildConfig.GameType_2 == GameType.ANDROID){
        	mHandler = new Handler();
        	mShopAndroidHandler = new ShopAndroidHandler(mHandler, this);
        }else if (BuildConfig.GameType_2 == GameType.AMAZON){
        	mShopAmazonHandler = new ShopAmazonHandler(this);
        }
	}
    
	protected void vol1(){

		// Plays on a new thread for each call; if onPause has nulled MP1, a fresh player is
		// created here, and a failing start is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (MP1==null) {
					MP1 = MediaPlayer.create(Scene.this, R.raw.button_sound01);
					MP1.setVolume(0.8f,0.8f);
				}
				if (MP1 != null) {
					try {
						MP1.start(); 
					} catch (Exception e) {
					}
				}

			}
		}).start();
	}
	
	/** Releases a one-off click player once its sound has played. */
	protected static final MediaPlayer.OnCompletionListener RELEASE_WHEN_DONE = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
	/**
	 * Plays MP2 as it is; between onPause and the next onResume MP2 is null, the resulting
	 * exception is caught, and nothing plays.
	 */
	protected void vol2(){
		try {
			MP2.start(); 
			MP2.setVolume(0.8f,0.8f);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Creates a new player on each call, releasing the one before; if MediaPlayer.create returns
	 * null, the catch absorbs the failure.
	 */
	protected void vol3(){
		try {
			if (MP3 != null)
				MP3.release();
			MP3 = MediaPlayer.create(this, R.raw.oven_timer01);
			MP3.start(); 
			MP3.setVolume(0.8f,0.8f);
		} catch (Exception e) {
		}
	}
	
    @Override
    protected void onResume()
    {	
		// Players are made on every resume because onPause releases them; MP3 is left to vol3,
		// which makes its own.
		MPbg = MediaPlayer.create(this, R.raw.background_music);
		MP1 = MediaPlayer.create(this, R.raw.button_sound01);
		MP2 = MediaPlayer.create(this, R.raw.button_sound02);
    	
    	super.onResume();
    	
        Chartboost.onResume(this);
    	
    	if (mAdView!=null){
    		mAdView.resume();
    	}

		if (mShopAmazonHandler != null){
			mShopAmazonHandler.onResume();
		}
    }
    
	/**
	 * Sound players owned by this activity: live from onResume to onPause and null otherwise, with
	 * MP3 existing only after vol3 has run.
	 */
	protected MediaPlayer MPbg;
	protected MediaPlayer MP1;
	protected MediaPlayer MP2;
	protected MediaPlayer MP3;
	
	@Override
    protected void onPause()
	{
		// Each player is paused and then released; the first call that throws ends the block,
		// leaving the later players unreleased and all four fields unchanged.
		try {
			MPbg.pause();
			MPbg.release();
			MP1.pause();
			MP1.release();
			MP2.pause();
			MP2.release();
			if (MP3!=null) {
				MP3.release();
			}
			MPbg=null;
			MP1=null;
			MP2=null;
			MP3=null;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
    	if (mAdView!=null){
    		mAdView.pause();
    	}
    	
    	super.onPause();

        Chartboost.onPause(this);
    	
    	if (mShopAmazonHandler != null){
    		mShopAmazonHandler.onPause();
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The store handler sees the result first; super.onActivityResult runs only when the
    	// handler reports it was not its own, or when there is no Android handler.
    	boolean resultFromIAB = false;
    	if (mShopAndroidHandler != null){
    		resultFromIAB = mShopAndroidHandler.onActivityResult(requestCode, resultCode, data);
    	}
    	if (!resultFromIAB){
			super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    
    @Override
	protected void onDestroy()
	{
    	// Teardown order is banner, the activity itself, the receiver, the store handler, then
    	// Chartboost; the middle three steps each have their own catch, so a failure there does
    	// not stop the steps after it.
    	if (mAdView != null)
    		mAdView.destroy();
    	
    	try
		{
    		super.onDestroy();
        }
		catch(Exception ignored){
		}
        
    	try
		{
    		// unregisterReceiver throws if the receiver is not registered; catching Throwable
    		// keeps onDestroy going in that case.
    		unregisterReceiver(receiver);
        }
		catch(Throwable ignored){
		}
        
        
        try{
        	if (mShopAndroidHandler != null){
        		mShopAndroidHandler.onDestroy();
        	}
        	else if (mShopAmazonHandler!=null)
        	{
        		mShopAmazonHandler.onDestroy();
        	}
        }catch(Exception ignored){
        }
        
        Chartboost.onDestroy(this);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			
			// MainMenu stays open, so the broadcast closes every other Scene screen while the menu
			// survives.
			if (!(Scene.this instanceof MainMenu))
				finish();
		}
	};

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Flurry
        FlurryAgent.onStartSession(this, getString(R.string.flurry));
        
        Chartboost.onStart(this);
        
        // These location strings must match the ones in showInterstitial; caching only when none
        // is held avoids a second request for a location already loaded.
        if ( !Chartboost.hasInterstitial("Home Screen") )
            Chartboost.cacheInterstitial("Home Screen");
        
        if ( !Chartboost.hasInterstitial("Level Start") )
            Chartboost.cacheInterstitial("Level Start");
        
        if ( !Chartboost.hasInterstitial("Level Complete") )
            Chartboost.cacheInterstitial("Level Complete");
        
        if ( !Chartboost.hasMoreApps("Main Menu") )
            Chartboost.cacheMoreApps("Main Menu");
        
        if (mShopAmazonHandler != null){
        	mShopAmazonHandler.onStart();
        }
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Flurry
	    FlurryAgent.onEndSession(this);
	    
	    Chartboost.onStop(this);
        
		if (mShopAmazonHandler != null){
			mShopAmazonHandler.onStop();
		}
	}
	
	@Override  
	public void onBackPressed() {
	    // Chartboost.onBackPressed returns true when it has closed an ad view, and the back press
	    // then goes no further.
	    if ( Chartboost.onBackPressed() )
	    {
	        // If a Chartboost view exists, close it and return
	    }
	    else
	    {
	    	super.onBackPressed();
	    }
	}
	
    private ChartboostDelegate cbDelegate = new ChartboostDelegate() {
    	
    	/*
    	 * Chartboost delegate methods
    	 */
    	
    	@Override
        public boolean shouldDisplayInterstitial(String location) {
            return true; 
    	}
    	
    	@Override
        public boolean shouldRequestInterstitial(String location) {
            return true;                                   
    	}
    	
    	@Override
    	public void didCacheInterstitial(String location) {
    	}
    	
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        }
    	
        /*
         * Cache a new interstitial once the current one is dismissed
         */
        @Override
        public void didDismissInterstitial(String location) {
            // A new ad is requested at once for the same location, ready for the next
            // showInterstitial there.
            Chartboost.cacheInterstitial(location);
        }
    	
        @Override
        public void didCloseInterstitial(String location) {
        }
        
        @Override
        public void didClickInterstitial(String location) {
            FlurryAgent.logEvent("ClickInterstitial");
        }
        
        @Override
        public void didDisplayInterstitial(String location) {
        	interstitialShowed = true;
            FlurryAgent.logEvent("ShowInterstitial");
        }
        
        /*
         * More Apps delegate methods
         */
        
        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;                                   
        }
        
        @Override
        public void didCacheMoreApps(String location) {
        }
        
        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true; 
        }  
        
        @Override
        public void didClickMoreApps(String location) {
            FlurryAgent.logEvent("ClickMoreApps");
        }
        
        @Override
        public void didDisplayMoreApps(String location) {
            FlurryAgent.logEvent("ShowMoreApps");
        }
        
        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
        }
    };
	
	public void showOkMessage() {
		// Posted through mHandler so it may be called from any thread; the dialog is built on the
		// handler's thread.
		mHandler.post(new Runnable() {
			public void run() { 
				AlertDialog.Builder bld = new AlertDialog.Builder(Scene.this);
	            bld.setMessage(getString(R.string.already_owned));
	            bld.setNeutralButton("OK", null);
	            bld.create().show();
			} 
		});
	}
    
    public void purchaseItem(final PurchaseType purchaseType, Runnable finishLoadingFromPrefs){
    	
		// Only the two unlock types are checked for ownership first; any other PurchaseType goes
		// straight to the store.
		boolean itemPurchased = false;
		
		
		if (purchaseType.equals(CakeShopPurchase.UNLOCK_REMOVE_ADS)){
			itemPurchased = isRemoveAdsOwned();
		}else if (purchaseType.equals(CakeShopPurchase.UNLOCK_BACKGROUNDS)){
			itemPurchased = isBackgroundsOwned();
		}
		if(itemPurchased){
			showOkMessage();
		}
		else{

			if (mShopAndroidHandler != null){
				mShopAndroidHandler.buyPurchase(purchaseType, finishLoadingFromPrefs);
			}
			else if (mShopAmazonHandler!=null)
			{
				// The Amazon purchase is started on the UI thread, and a failure to start it shows
				// the iab_error toast instead of propagating.
				Scene.this.runOnUiThread(new Runnable() {
					public void run() {
						try{
							mShopAmazonHandler.buyItem(purchaseType);
						}catch (Exception e) {
							Toast.makeText(Scene.this, getString(R.string.iab_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
    }
    
    protected boolean isRemoveAdsOwned(){
    	return isPurchaseOwned(CakeShopPurchase.UNLOCK_REMOVE_ADS);
    }
    
    protected boolean isBackgroundsOwned(){
    	return isPurchaseOwned(CakeShopPurchase.UNLOCK_BACKGROUNDS);
	}
    
    /**
     * Asks whichever store handler exists; with neither, every item counts as not owned, so ads
     * stay on.
     */
    private boolean isPurchaseOwned(PurchaseType purchaseType){
    	if (mShopAndroidHandler != null){
    		return mShopAndroidHandler.isPurchaseOwned(purchaseType);
    	}
    	else if (mShopAmazonHandler!=null)
    	{
    		return mShopAmazonHandler.isPurchased(purchaseType);
    	}
    	else
    	{
    		return false;
    	}
    }
    
    
    /**
     * The order id is not used; the call only refreshes the banner, so a completed remove-ads
     * purchase takes it down.
     */
    public void appLogPurchase(String orderId){
    	
		processAds();
    }
    
    /**
     * Must run after setContentView because it looks up R.id.adView; without that container the
     * banner is built but never shown, and with remove-ads owned nothing is torn down.
     */
    protected void processAds(){
        if(!isRemoveAdsOwned() ){
        	// The banner and its load request are made once per activity; later calls only
        	// re-attach it.
        	if (mAdView == null){
        		// create AdMob banner
	    		mAdView = new AdView(this);
	            mAdView.setAdUnitId(getString(R.string.admob));
	            mAdView.setAdSize(AdSize.SMART_BANNER);
	            
	            // Initiate a generic request to load it with an ad
	            AdRequest request = createAdRequest();
	            
	            mAdView.loadAd(request);
	            mAdView.setAdListener(new AdListener() {
	            	
	            	@Override
	            	public void onAdClosed() {
	            		super.onAdClosed();

	            		track("Click", "Banner", "Ad");
	            	}

	            	@Override
	            	public void onAdFailedToLoad(int errorCode) {
	            		super.onAdFailedToLoad(errorCode);
	            		
	            	}

	            	@Override
	            	public void onAdLeftApplication() {
	            		super.onAdLeftApplication();
	            	}

	            	@Override
	            	public void onAdOpened() {
	            		super.onAdOpened();
	            	}

	            	@Override
	            	public void onAdLoaded() {
	            		super.onAdLoaded();
	            	}
	            	
	            });
        	}
        	
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            par.gravity = Gravity.CENTER_HORIZONTAL;
            mAdView.setLayoutParams(par);
            // Lookup the ad FrameLayout and add the banner dynamically
            FrameLayout fl = (FrameLayout)findViewById(R.id.adView);
            if (fl != null) {
            	// Emptying the container first lets the same banner be added again on a repeat
            	// call, since a view that already has a parent cannot be added a second time.
            	fl.removeAllViews();
            	fl.addView(mAdView);
            }

        }else{
            FrameLayout fl = (FrameLayout)findViewById(R.id.adView);
            if (fl != null) {
	            fl.removeAllViews();
	            if (mAdView != null)
	            	mAdView.destroy();
	            mAdView = null;
            }
        }
	}
    public SKU getSKU(){
    	return sku;
    }
    
    
    /*
	 * showing interstitial 
	 */
	protected void showInterstitial(int what) {
		// The argument picks the location: 0 Home Screen, 1 Level Start, 2 Level Complete; any
		// other value, or owning remove-ads, shows nothing.
		if (!isRemoveAdsOwned()) {
			switch (what) {
				case 0:
					Chartboost.showInterstitial("Home Screen");						
				break;
				case 1:
					Chartboost.showInterstitial("Level Start");						
				break;
				case 2:
					Chartboost.showInterstitial("Level Complete");						
				break;
				default:
				break;
			}
		}
	}
	
	/**
	 * Every banner request is tagged for child-directed treatment.
	 */
	protected AdRequest createAdRequest() {
		AdRequest request = new AdRequest.Builder()
		.tagForChildDirectedTreatment(true)
				.build();
		return request;
	}

}
