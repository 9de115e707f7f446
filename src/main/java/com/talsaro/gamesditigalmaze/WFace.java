/*
 * Shows a welcome screen on a SurfaceView. When the surface is created, bitmaps are loaded and a
 * background thread starts redrawing about every 60 ms until the surface is destroyed. Each frame
 * draws the background, a start button whose image follows stflag, and a music button that is
 * faded when the activity's mlock is false.
 */
package com.talsaro.gamesditigalmaze;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WFace extends SurfaceView  implements SurfaceHolder.Callback{
	GameActivity activity;
	SkyThread sthread;
	Bitmap welcomback,welcomback2,buttonstart,buttonmusic,buttonhelp,buttonstart2,button11,button12,button21,button22,button31,button32;
	Paint paint1,paint2,paint3;
	
	/**
	 * Set only by loadBitmap. For example, a 960x640 background gives 2 and 2, which places the
	 * start button at 266,348.
	 */
	private float lxt,lyt;
	boolean stflag;	//可选菜单标识
	boolean hflag; //手柄标识
	
	public WFace(GameActivity activity) {
		super(activity);
		this.activity=activity;
		getHolder().addCallback(this);
		hflag=true;
		stflag=true;
	}
	   private void loadsound(){

	    }
		
    public void loadBitmap() {	 
		paint1=new Paint();  
		paint1.setDither(true); 
        welcomback=BitmapFactory.decodeResource(getResources(), R.drawable.welcomeback);
        buttonstart=BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
        buttonstart2=BitmapFactory.decodeResource(getResources(), R.drawable.button_start_2);
        buttonmusic=BitmapFactory.decodeResource(getResources(), R.drawable.button_music);
        buttonhelp=BitmapFactory.decodeResource(getResources(), R.drawable.button_help);
        // layout coordinates are given for a 480x320 background
        lxt=welcomback.getWidth()/480f;
        lyt=welcomback.getHeight()/320f;
    }
	
	
	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
			     Paint.FILTER_BITMAP_FLAG));
		// Stretches the background to fill the canvas. An 800x480 canvas over a 480x320 bitmap
		// gives scales of 1.667 and 1.5, so every later coordinate is in bitmap pixels.
		canvas.scale( (float)canvas.getWidth()/ welcomback.getWidth(),(float)canvas.getHeight()/welcomback.getHeight());
		canvas.drawBitmap(welcomback, 0, 0, paint1);
		if(this.stflag){
			canvas.drawBitmap(buttonstart, lxt*133,lyt*174, paint1);
		}else{
			canvas.drawBitmap(buttonstart2, lxt*133,lyt*174, paint1);
		}
		if(activity.mlock){
			canvas.drawBitmap(buttonmusic, lxt*435,lyt*275, paint1);
		}else {
			// Alpha 100 makes the music button semi-transparent. Resetting it to 255 matters
			// because paint1 is shared by every later draw.
			paint1.setAlpha(100);
			canvas.drawBitmap(buttonmusic, lxt*435,lyt*275, paint1);
			paint1.setAlpha(255);
		}
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.faces=1;
		// A fresh thread is built on each creation because a finished Thread cannot be started
		// again.
		sthread=new SkyThread(this.getHolder(),this);
		loadBitmap();
		loadsound();
		// Bitmaps are loaded first because draw reads welcomback, lxt and lyt on the very first
		// frame.
		sthread.setFlag(true);
		sthread.start();
		
	}
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry=true;
		// An interrupt is swallowed and the join retried, so the drawing thread has stopped before
		// the surface is released.
		while(retry){
			try {
				sthread.setFlag(false);
				sthread.join();
				retry=false;
			} catch (InterruptedException e) {
				
			}
			
		}
		
	}
	
	class SkyThread extends Thread{
		/**
		 * Milliseconds slept after each frame, which gives at most about 16 frames per second.
		 */
		private int sleepSpan=60;
		private SurfaceHolder surfaceHolder;
		private WFace wface;
		private boolean flag=false;
		
		public SkyThread(SurfaceHolder surfaceHolder,WFace wface) {
			this.surfaceHolder=surfaceHolder;
			this.wface=wface;
		}
		
		public void setFlag(boolean flag){
			this.flag=flag;
		}
		public void setSleep(int sleepSpan){
			this.sleepSpan=sleepSpan;
		}
		@Override
		public void run() {
			while(flag){
				Canvas c=null;
				try{
					c= surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						wface.draw(c);
					}
				}finally{
					// Unlocking in finally still posts the canvas if draw throws.
					if(c!=null){
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				try {
					Thread.sleep(sleepSpan);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}	
	/**
	 * Only hflag is kept, and restoreState reads it back under the same key.
	 */
	public Bundle saveState() {
		  Bundle map = new Bundle();
		  map.putBoolean("hflag", hflag);
		  return map;
	}
	public void restoreState(Bundle icicle) {
	  hflag=icicle.getBoolean("hflag");

	}

}
