package com.pridavik.mycakeshop2;

import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * First decorating screen. NavBar and PopUpBar pick what to add, taps on the cake place it, and
 * Done passes the cake to ChangeBG.
 */
public class DecorateCake extends Scene {
    private Cake mCake;
    private ImageView mImageCake;
    private PopUpBar mPopUpBar;
    private NavBar mNavBar;
    private ImageButton mButtonUndo;
    private ImageButton mButtonDone;
    private ImageButton mButtonOk;
    private ImageView mDecorationTime;
    private Animation mGrowAnim;
    private Animation mUnGrowAnim;
    
    /**
     * -1 means no item is armed, so taps place nothing. Once armed, every tap places another item
     * of this type and id until a different one is picked.
     */
    private int mCurrentItemType = -1;
    private int mCurrentItemId = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decorate_cake);
        
        // Free up as much memory as possible before continuing.
        System.gc();
        
        // Determine if we need to display ads.
        processAds();
        
        mButtonUndo = (ImageButton) findViewById(R.id.buttonUndo);
        mButtonUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo changes only the model, so the bitmap is rendered again to show it.
                mCake.undo();
                mImageCake.setImageBitmap(mCake.getBitmap(DecorateCake.this));
            }
        });
        
        mButtonDone = (ImageButton) findViewById(R.id.buttonDone);
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// MediaPlayer.create returns null on failure, and start may throw; either way the
            	// click stays silent instead of crashing.
            	new Thread(new Runnable() {
                    public void run() {
                        MediaPlayer MP_temp = MediaPlayer.create(DecorateCake.this,
                                R.raw.button_sound01);
                        if (MP_temp != null) {
                            MP_temp.setOnCompletionListener(RELEASE_WHEN_DONE);
                            try {
                                MP_temp.start();
                            } catch (Exception e) {
                                
                            }
                        }
                    }
                }).start();
                Intent intent = new Intent(DecorateCake.this, ChangeBG.class);
                intent.putExtra(Cake.SELECTED_CAKE, mCake);
                startActivity(intent);
            }
        });
        
        // Background music starts in onResume, not here.
        MPbg = MediaPlayer.create(this, R.raw.background_music);
        MP1 = MediaPlayer.create(this, R.raw.button_sound01);
        MP2 = MediaPlayer.create(this, R.raw.button_sound02);
        
        // Get the current cake as configured by the user
        mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
        
        // Set the image view cake to the appropriate bitmap of the cake
        mImageCake = (ImageView) findViewById(R.id.cake);
        mImageCake.setImageBitmap(mCake.getBitmap(this));
        
        // canvas, on touch listener here
        mImageCake.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // what happens depends on the event type
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                
                switch (action) {
                
                case MotionEvent.ACTION_DOWN:
                    // user clicked on the screen
                    // 1. check if we are currently placing an item
                        // if yes, place a new cake item on the screen
                        if (mCurrentItemType > -1) {
                            // add item and regenerate
                            mCake.addItem(mCurrentItemType, mCurrentItemId, new PointF(event
                                    .getX(), event.getY()));
                            mImageCake = (ImageView) DecorateCake.this.findViewById(R.id.cake);
                            
                            // Set the image view cake to the appropriate bitmap of the cake
                            mImageCake.setImageBitmap(mCake.getBitmap(DecorateCake.this));
                        }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // UNUSED;
                    break;
                
                case MotionEvent.ACTION_UP:
                    // let go, do nothing
                    // UNUSED;
                    break;
                }
                // Returning true for every action keeps the rest of the gesture coming to this
                // view; false on ACTION_DOWN would stop later MOVE and UP events.
                return true;
            }
        });
        
        mPopUpBar = (PopUpBar) findViewById(R.id.PopUpBar);
        mPopUpBar.setListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int type, int id) {
                mPopUpBar.hide();
                
                // We set the stand (21) or frosting (22) when it's selected; otherwise, it's an item that will be
                // placed.
                if (type == 21) {
                    mCake.setStand(id);
                } else if (type == 22) {
                    mCake.setFrosted(id);
                } else {
                    // This is a regular decoration item
                    mCurrentItemType = type;
                    mCurrentItemId = id;
                }
                
                // Drops the view's reference to the old bitmap before the gc request and the new
                // render.
                mImageCake.setImageBitmap(null);
                System.gc();
                // regenerate cake
                mImageCake.setImageBitmap(mCake.getBitmap(DecorateCake.this));
                
            }
        });
        
        mNavBar = (NavBar) findViewById(R.id.NavBar);
        mNavBar.setListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int type) {
                // A NavBar tap opens the PopUpBar for that category type.
                mPopUpBar.show(type);
            }
        });
        
        mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
        mUnGrowAnim = AnimationUtils.loadAnimation(this, R.anim.ungrow);
        
        mDecorationTime = (ImageView) findViewById(R.id.decorateTime);
        mDecorationTime.setVisibility(View.VISIBLE);
        mDecorationTime.startAnimation(mGrowAnim);
        
        // On decoration time, there's an "OK" button the user touches to hide the instructions and
        // make the rest of the game work
        mButtonOk = (ImageButton) findViewById(R.id.buttonOk);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vol2();
                
                // hide the instructions and show the decorating controls
                mDecorationTime.startAnimation(mUnGrowAnim);
                mDecorationTime.setVisibility(View.INVISIBLE);
                mButtonOk.startAnimation(mUnGrowAnim);
                mButtonOk.setVisibility(View.INVISIBLE);
                // NavBar, Undo and Done appear only after OK. mCurrentItemType stays -1 until a
                // PopUpBar pick, so taps on the cake do nothing before then.
                mNavBar.setVisibility(View.VISIBLE);
                mNavBar.startAnimation(mGrowAnim);
                mButtonUndo.setVisibility(View.VISIBLE);
                mButtonUndo.startAnimation(mGrowAnim);
                mButtonDone.setVisibility(View.VISIBLE);
                mButtonDone.startAnimation(mGrowAnim);
            }
        });
        mButtonOk.setVisibility(View.VISIBLE);
        mButtonOk.startAnimation(mGrowAnim);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Same handling as ChangeBG: an invalid or null MPbg is only logged.
            MPbg.start();
            MPbg.setVolume(0.1f, 0.1f);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
    
}
