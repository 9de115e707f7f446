/*
 * Hosts two screens, the WFace start screen and the GFace board, switching with setContentView and
 * tracking the shown one in faces. Touches are mapped onto the 480x320 design grid and handled by
 * region: sound toggle, start, pause, undo, cursor moves and overlay buttons. Each move edits
 * gface.maps and gface.xy2 directly and is pushed onto moves so undo can reverse it. The level
 * count j lives in SharedPreferences through readj and editj.
 */
package com.talsaro.gamesditigalmaze;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

public class GameActivity extends Activity{    

	int screenWidth;
	int screenHeight;
	WFace wface;
    private GFace gface;
    int faces=0;
    boolean down;
    DisplayMetrics dm;
    float value;
    /**
     * Move codes in the order made: 1 up, 2 down, 3 left, 4 right; undo pops the last one.
     */
    ArrayList<Integer> moves=new ArrayList<Integer>();
    SoundPool sound;
    private int soundID1,soundID2;
    /**
     * Sound is on when true; every sound.play call checks it.
     */
    boolean mlock=true;
    ADDManager aDDManager;
    /**
     * Volume for both channels of every sound played.
     */
    float yl=0.35f;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wface =new WFace(this);
        gface=new GFace(this);
		sound =new SoundPool(2,AudioManager.STREAM_SYSTEM,0);
		soundID1 = sound.load(this, R.raw.sound1, 1);
		soundID2 = sound.load(this, R.raw.sound2, 1);
        setContentView(wface); 
        aDDManager=ADDManager.getaDDManager(this);
        aDDManager.qian_init();
        aDDManager.qian_chanPian();	
        dm = getResources().getDisplayMetrics();        
        value=dm.scaledDensity;
        screenWidth = dm.widthPixels;         
        screenHeight = dm.heightPixels;  
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both screens are restored only when the WFace bundle exists.
		if(savedInstanceState != null) {  
	        Bundle map = savedInstanceState.getBundle("WFace"); 
	        Bundle gmap = savedInstanceState.getBundle("GFace"); 
	        if(map!=null){
	        	wface.restoreState(map);
	        	gface.restoreState(gmap);
	        }
		}
    }
    /**
     * Persists j with commit, which writes before returning; draw calls this once per win.
     */
    public void editj(int ta){
    	SharedPreferences data = getSharedPreferences("preferences", MODE_PRIVATE);
    	SharedPreferences.Editor editor = data.edit();
    	editor.putInt("j", ta);
    	editor.commit();
    }
    public int readj(){
    	SharedPreferences data = getSharedPreferences("preferences", MODE_PRIVATE);
    	// The default of 4 gives a first board of 2 segments, since sqrt(4) = 2.
    	return data.getInt("j", 4);
    }
    
    @Override
    public void onSaveInstanceState (Bundle outState){
    	outState.putBundle("WFace", wface.saveState());
    	outState.putBundle("GFace",gface.saveState());
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {  
    	
    	int posX,posY;
    	// Maps screen pixels to the 480x320 grid; on a 1920-pixel-wide screen a touch at x=960
    	// becomes 240.
    	posX=(int) (event.getX()*480/screenWidth);
    	posY=(int) (event.getY()*320/screenHeight);
    	 
        switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN: { 
            	down = true ;
            	// Start region on the start screen: plays the click sound and clears wface.stflag.
            	if(faces==1&&133<posX&&posX<333&&174<posY&&posY<237){
                	if(mlock)sound.play(soundID2, yl, yl, 0, 0, 1); 
                	wface.stflag=false;
            	}
            	break;
            }
            case MotionEvent.ACTION_UP:{         	
            	down = false;
            	// Releasing in the same region shows the board, whose surface creation then sets
            	// faces to 2.
            	if(faces==1&&133<posX&&posX<333&&174<posY&&posY<237){
                    setContentView(gface);
                    	aDDManager.qian_chanPian();
            	}
                // Both flags are set back to true on every release, whatever screen is shown.
                wface.hflag=true;
                wface.stflag=true;
            	// Sound toggle region in the bottom-right corner, on any screen; break skips all
            	// game handling for this tap.
            	if(435<posX&&posX<480&&275<posY&&posY<320){
            		mlock=!mlock;
            		if(mlock)sound.play(soundID2, yl, yl, 0, 0, 1); 
                	break;
                }
                // Game input runs only while the board is shown and playing; pause and undo are
                // checked before cursor moves.
                if(faces==2&&gface.gameflag==0){
                	// Pause button; break keeps this tap from also reaching the overlay handling
                	// below.
                	if(390<posX&&posX<425&&275<posY&&posY<320){
                		gface.gameflag=1;
                		if(mlock)sound.play(soundID2, yl, yl, 0, 0, 1); 
                    	break;
                	}else if(345<posX&&posX<380&&275<posY&&posY<320&&moves.size()>0){
                	
                		Log.v("game", "你按了反悔按钮"+moves.size());
                		if(mlock)sound.play(soundID2, yl, yl, 0, 0, 1); 
                		// Undo steps opposite to the last move and adds one to the cell returned
                		// to, restoring the count that move removed. Returning early keeps the
                		// same tap from also moving.
                		switch (moves.get(moves.size()-1)) {
                		case 1:
                			gface.xy2[1]++;
                			Log.v("lpb", "adsfsdf:"+(gface.xy2[0]-1)+"||"+(gface.xy2[1]-1));
	        				gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]++;
	    					break;
                		case 2:
                			gface.xy2[1]--;
                			Log.v("lpb", "adsfsdf:"+(gface.xy2[0]-1)+"||"+(gface.xy2[1]-1));
	        				gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]++;
	    					break;
                		case 3:
                			gface.xy2[0]++;
                			Log.v("lpb", "adsfsdf:"+(gface.xy2[0]-1)+"||"+(gface.xy2[1]-1));
	        				gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]++;
	    					break;
                		case 4:
                			gface.xy2[0]--;
                			Log.v("lpb", "adsfsdf:"+(gface.xy2[0]-1)+"||"+(gface.xy2[1]-1));
                			gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]++;
	    	    			break;
                		default:
                				break;
                		}
                		
                			moves.remove((moves.size()-1));
                			return super.onTouchEvent(event);
                	}else if((gface.xy2[0]-1)*52+58<posX&&posX<(gface.xy2[0]-1)*52+58+52&&(gface.xy2[1]-2)*52+56-10<posY&&posY<(gface.xy2[1]-2)*52+56+52
                			&&(gface.xy2[0]-1)>=0&&(gface.xy2[1]-2)>=0&&gface.maps[gface.xy2[0]-1][gface.xy2[1]-2]>0){
                		Log.v("game", "你按了向上按钮");
                		// Leaving a cell costs it one; each move target is the 52-unit neighbour
                		// cell at (58 + col*52, 56 + row*52), widened by 10, and the index checks
                		// come first so && stops before an out-of-range maps lookup.
                		gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]--;	
                		gface.xy2[1]--;
                		moves.add(1);
                		if(mlock)sound.play(soundID1, yl, yl, 0, 0, 1); 
                	}
                	// Down, left and right are separate ifs, but their regions border the cursor
                	// cell without overlapping it, so a tap that already moved the cursor falls
                	// outside them.
                	if((gface.xy2[0]-1)*52+58<posX&&posX<(gface.xy2[0]-1)*52+58+52&&gface.xy2[1]*52+56<posY&&posY<gface.xy2[1]*52+56+52+10
                		&&(gface.xy2[0]-1)>=0&&gface.xy2[1]<4&&gface.maps[gface.xy2[0]-1][gface.xy2[1]]>0){
                		Log.v("game", "你按了向下按钮");
                		gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]--;
                		gface.xy2[1]++;
                		moves.add(2);
                		if(mlock)sound.play(soundID1, yl, yl, 0, 0, 1);
                	}
                	if((gface.xy2[0]-2)*52+58-10<posX&&posX<(gface.xy2[0]-2)*52+58+52
                		&&(gface.xy2[1]-1)*52+56<posY&&posY<(gface.xy2[1]-1)*52+56+52
                		&&(gface.xy2[0]-2)>=0&&(gface.xy2[1]-1)>=0&&gface.maps[gface.xy2[0]-2][gface.xy2[1]-1]>0){
                		Log.v("game", "你按了向左按钮");
                		gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]--;
                		gface.xy2[0]--;
                		moves.add(3);
                		if(mlock)sound.play(soundID1, yl, yl, 0, 0, 1);
                	}
                	if((gface.xy2[0])*52+58<posX&&posX<(gface.xy2[0])*52+58+52+10
                		&&(gface.xy2[1]-1)*52+56<posY&&posY<(gface.xy2[1]-1)*52+56+52
                		&&gface.xy2[0]<7&&(gface.xy2[1]-1)>=0&&gface.maps[gface.xy2[0]][gface.xy2[1]-1]>0){
                		Log.v("game", "你按了向右按钮");
                		gface.maps[gface.xy2[0]-1][gface.xy2[1]-1]--;
                		gface.xy2[0]++;
                		moves.add(4);
                		if(mlock)sound.play(soundID1, yl, yl, 0, 0, 1);
                	}	
                }
            	if(faces==2){
            		// Paused overlay: the right button resumes, and the left returns to the start
            		// screen and drops the move history.
            		if(gface.gameflag==1){
            			if(290<posX&&posX<340&&170<posY&&posY<220){
                			gface.gameflag=0;
                		}
            			if(157<posX&&posX<207&&170<posY&&posY<220){
                			setContentView(wface);
                			aDDManager.qian_chanPian();	
                			moves.clear();
                			gface.gameflag=0;
                		}
                	}
            		// Won overlay: the right button returns to the start screen, and the left
            		// builds a new board from the updated count.
            		if(gface.gameflag==2){
            			if(290<posX&&posX<340&&170<posY&&posY<220){
                			setContentView(wface);
                			aDDManager.qian_chanPian();	
                			moves.clear();
                			gface.gameflag=0;
                		}
            			if(157<posX&&posX<207&&170<posY&&posY<220){
                			moves.clear();
                			gface.gameflag=0;
                			gface.creatMap();
                		}
           			}
            	}
            }
        }   
       
        return super.onTouchEvent(event);  
    }
    @Override
    public void onBackPressed(){
    	// Back on the board returns to the start screen and resets play; elsewhere it calls
    	// qian_exitChanPian, whose positive button finishes the activity.
    	if(faces==2){
    		setContentView(wface);
    		aDDManager.qian_chanPian();	
    		moves.clear();
    		gface.gameflag=0;
    	}else{
    		aDDManager.qian_exitChanPian();
    	}
    }
    @Override
    protected void onPause() {	
		// Pauses a running board, so the overlay shows on return and creatMap keeps the board when
		// the surface is recreated.
		if(faces==2&&gface.gameflag==0)gface.gameflag=1;
		super.onPause();
	}
    @Override
    protected void onDestroy() {
		sound.release();
		super.onDestroy();
	}
}
