package com.pridavik.mycakeshop2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Shows the decorated cake and lets the user change its background before passing the cake on to
 * AddMessage.
 */
public class ChangeBG extends Scene {
    private static final int DIALOG_PURCHASE_CHANGEBG = 1;
    private static final int DIALOG_SELECT_GALLERY = 2;
    
    /**
     * Request codes tell onActivityResult which picker returned, so the two values must stay
     * distinct.
     */
    private static final int APP_GALLERY_REQUEST = 0;
    private static final int DEVICE_GALLERY_REQUEST = 1;
    
    private Cake mCake;
    private ImageView mImageCake;
    private ImageButton mButtonBack;
    private ImageButton mButtonChangeBg;
    private ImageButton mButtonNext;
    private Animation mGrowAnim;
    private Animation mUnGrowAnim;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bg);
        
        // Free up as much memory as possible before continuing.
        System.gc();
        
        // Determine if we need to display ads.
        processAds();
        
        mButtonBack = (ImageButton) findViewById(R.id.buttonBack);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the system back key both call Cake.clearCanvas() before
                // leaving; keep the two paths matching.
                Cake.clearCanvas();
                finish();
            }
        });
        
        mButtonChangeBg = (ImageButton) findViewById(R.id.buttonChangeBg);
        mButtonChangeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changing the background is a premium feature
                
                track("Click", "Button", "Change Background");
                
                // Without ownership only the purchase dialog opens; the choice of the game's or the
                // device's gallery opens only when isBackgroundsOwned() is true.
                if (!isBackgroundsOwned()) {
                    showDialog(DIALOG_PURCHASE_CHANGEBG);
                } else {
                    showDialog(DIALOG_SELECT_GALLERY);
                }
            }
        });
        
        mButtonNext = (ImageButton) findViewById(R.id.buttonNext);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The click sound is created and started on a short-lived thread so
            	// MediaPlayer.create does not run on the UI thread; each click creates a new
            	// player, released once it has played.
            	new Thread(new Runnable() {
                    public void run() {
                        MediaPlayer MP_temp = MediaPlayer.create(ChangeBG.this,
                                R.raw.button_sound01);
                        MP_temp.setOnCompletionListener(RELEASE_WHEN_DONE);
                        MP_temp.start();
                    }
                }).start();
                Intent intent = new Intent(ChangeBG.this, AddMessage.class);
                // Passed on under the same key this screen reads, so AddMessage receives the cake
                // with its current background.
                intent.putExtra(Cake.SELECTED_CAKE, mCake);
                startActivity(intent);
            }
        });
        
        // Get the current cake as configured by the user
        mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
        
        // Set the image view cake to the appropriate bitmap of the cake
        mImageCake = (ImageView) findViewById(R.id.cake);
        // The launching intent must carry the cake extra; without it mCake is null and this call
        // throws.
        mImageCake.setImageBitmap(mCake.getBitmap(this));
        
        mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
        mUnGrowAnim = AnimationUtils.loadAnimation(this, R.anim.ungrow);
        
        mButtonBack.setVisibility(View.VISIBLE);
        mButtonBack.startAnimation(mGrowAnim);
        
        mButtonChangeBg.setVisibility(View.VISIBLE);
        mButtonChangeBg.startAnimation(mGrowAnim);
        
        mButtonNext.setVisibility(View.VISIBLE);
        mButtonNext.startAnimation(mGrowAnim);
        
        // Initialize the interstitial for the second step. See the onStart method below for when to show it.
        initInterstitial();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Show the interstitial if it hasn't been shown before.
        if (!interstitialShowed) {
            // onStart also runs when coming back from SelectBackground or AddMessage, so
            // interstitialShowed is checked on every return.
            showInterstitial(1);
        }
    }
    
    @Override
    public void onBackPressed() {
        Cake.clearCanvas();
        super.onBackPressed();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_PURCHASE_CHANGEBG:
            // The dialog is not cancelable, so it closes only through a button. "Cancel" is the
            // positive button and does nothing; "Ok" is the negative button and starts the
            // purchase.
            dialog = new AlertDialog.Builder(this).setTitle("Change Background")
                    .setMessage("Pick a different background image. Buy now!").setCancelable(false)
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // purchase the backgrounds here
                            purchaseItem(CakeShopPurchase.UNLOCK_BACKGROUNDS, null);
                        }
                    }).create();
            break;
        
        case DIALOG_SELECT_GALLERY:
            // The game's backgrounds open SelectBackground, the device's gallery an image pick;
            // onActivityResult tells the two answers apart by their request codes.
            dialog = new AlertDialog.Builder(this).setTitle("Change Background")
                    .setItems(new CharSequence[] {"Backgrounds", "Gallery"},
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(ChangeBG.this, SelectBackground.class);
                                startActivityForResult(intent, APP_GALLERY_REQUEST);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, DEVICE_GALLERY_REQUEST);
                            }
                        }
                    }).create();
            break;
        
        default:
            dialog = null;
        }
        return dialog;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results other than RESULT_OK, such as the user backing out, leave the background
        // unchanged.
        switch (requestCode) {
        case APP_GALLERY_REQUEST:
            // An image in the app was selected
            if (resultCode == RESULT_OK) {
                // Falls back to wallpaper01 when the picker returns no background id.
                int resId = data
                        .getIntExtra("selected_background", R.drawable.wallpaper01);
                mCake.setBackgroundRes(resId);
                // regenerate cake with new background and re-display
                mImageCake.setImageBitmap(mCake.getBitmap(this));
            }
            break;
        
        case DEVICE_GALLERY_REQUEST:
            // An image on the device was selected
            if (resultCode == RESULT_OK) {
                // set the background image and repaint the canvas
                Uri selectedImageUri = data.getData();
                mCake.setBackgroundUri(selectedImageUri);
                // regenerate cake with new background and re-display
                mImageCake.setImageBitmap(mCake.getBitmap(this));
            }
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // This also runs right after onCreate, so on first show the cake bitmap is rendered twice.
        if (mImageCake != null && mCake != null) {
            mImageCake.setImageBitmap(mCake.getBitmap(this));
        }
        
        // Restart the background music
        try {
            // MediaPlayer throws IllegalStateException when started in an invalid state, and a
            // null MPbg throws NullPointerException; both are RuntimeExceptions and only get
            // logged.
            MPbg.start();
            MPbg.setVolume(0.1f, 0.1f);
            
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        
    }
    
}
