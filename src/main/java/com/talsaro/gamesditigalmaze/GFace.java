/*
 * Draws one puzzle board on a SurfaceView and holds its state. When the surface is created it
 * loads sounds, bitmaps and paints, builds a board with creatMap and starts GThread. GThread calls
 * draw about every 60 ms until surfaceDestroyed stops it. GameActivity edits maps and xy2 on touch
 * and reads gameflag, where 0 is playing, 1 paused and 2 won; draw itself detects the win.
 */
package com.talsaro.gamesditigalmaze;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GFace extends SurfaceView implements SurfaceHolder.Callback{
	private GThread sthread;
	private Paint paint1,paint2,paint3,paint4;
	private Bitmap c1,c2;
	private Bitmap welcomback3,buttonfa,buttont,buttonmusic;
	private GameActivity activity;
	private float lxt;
	private float lyt;
	private int jiedian;
	private Bitmap gamep,gamep2,standby,shortcuts,graduation;
	/**
	 * Per-cell counts indexed [column][row] from 0; a cell is drawn only while its count is above
	 * zero.
	 */
	int [][] maps=new int [7][4];
	int [] xy=new int [2];
	/**
	 * 1-based cursor column and row; after creatMap it holds the last path target, where the
	 * player starts.
	 */
	int [] xy2=new int [2];
	
	
	
	int gameflag=0;
	
	private SoundPool sound;
	private int soundID3;
	
	
	private String ARRAY_INDEX="map";
	
    public GFace(GameActivity activity) {
        super(activity);
        this.activity=activity;
        getHolder().addCallback(this);    
    }	 
    
	@Override
	public void draw(Canvas canvas) {
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int s=0;			//核对用
		// Scales the canvas so the background's pixels fill it; every later coordinate is a
		// 480x320 design value multiplied by lxt or lyt.
		canvas.scale((float)canvas.getWidth()/welcomback3.getWidth(),(float)canvas.getHeight()/welcomback3.getHeight());
		canvas.drawBitmap(welcomback3, 0, 0, paint1);
		canvas.drawText("挑战层数："+jiedian, 10*lxt, 20*lyt, paint1);

		// Progress bar toward the next layer, where jiedian is floor(sqrt(j)); length is (j -
		// jiedian²) * 470 / ((jiedian+1)² - jiedian²) in integer math, so j=6 gives jiedian=2 and
		// 940/5 = 188.
		canvas.drawLine(10*lxt, 25*lyt, Math.abs((activity.readj()-jiedian*jiedian)*470/((jiedian+1)*(jiedian+1)-jiedian*jiedian))*lxt, 25*lyt, paint1);
			
		
		for(int i=0;i<7;i++){
			for(int t=0;t<4;t++){
				if(maps[i][t]>0){
					canvas.drawBitmap(c1, (58+i*52)*lxt, (56+t*52)*lyt, paint1);
					// The same number is drawn twice, offset by 3 and 2 units, so a tinted shadow
					// sits under the white text.
					canvas.drawText(String.valueOf(maps[i][t]), (58+18+i*52)*lxt, (56+40+t*52)*lyt, paint3);
					canvas.drawText(String.valueOf(maps[i][t]), (58+15+i*52)*lxt, (56+38+t*52)*lyt, paint2);
					s++;
				}
			}
		}
		canvas.drawBitmap(c2, (58+(xy2[0]-1)*52)*lxt, (56+(xy2[1]-1)*52)*lyt, paint1);
		if(activity.moves.size()>0){
			canvas.drawBitmap(buttonfa, 345*lxt, (320-22-23)*lyt, paint1);
		}else {
			// paint1 is shared by every bitmap, so its alpha is lowered only for the dimmed undo
			// button and restored at once.
			paint1.setAlpha(100);
			canvas.drawBitmap(buttonfa, 345*lxt, (320-22-23)*lyt, paint1);
			paint1.setAlpha(255);	
		}
		if(activity.mlock){
			canvas.drawBitmap(buttonmusic, 435*lxt, (320-22-23)*lyt, paint1);
		}else {
			paint1.setAlpha(100);
			canvas.drawBitmap(buttonmusic, 435*lxt, (320-22-23)*lyt, paint1);
			paint1.setAlpha(255);	
		}
		
		// Paused: the pause button is dimmed, and a dark band with two buttons covers the board.
		if(gameflag==1){
			paint1.setAlpha(100);
			canvas.drawBitmap(buttont, 390*lxt, (320-22-23)*lyt, paint1);
			paint1.setAlpha(255);
			canvas.drawRect(0*lxt, 105*lyt, 480*lxt, 215*lyt, paint4);
			canvas.drawBitmap(gamep, 195*lxt, 120*lyt, paint1);
			canvas.drawBitmap(standby, 157*lxt, 167*lyt, paint1);
			canvas.drawBitmap(shortcuts, 290*lxt, 167*lyt, paint1);
		}else{
			canvas.drawBitmap(buttont, 390*lxt, (320-22-23)*lyt, paint1);	
		}
		
		// A win is exactly one cell still above zero; setting gameflag to 2 makes this run once
		// per board even though draw repeats.
		if(s==1&&gameflag==0){
			if(activity.mlock)sound.play(soundID3, activity.yl, activity.yl, 0, 0, 1); 
			activity.editj(activity.readj()+1);
			Log.v("game", "经验："+activity.readj());
			gameflag=2;
		}
		if(gameflag==2){
			canvas.drawRect(0*lxt, 105*lyt, 480*lxt, 215*lyt, paint4);
			canvas.drawBitmap(gamep2, 195*lxt, 120*lyt, paint1);
			canvas.drawBitmap(standby, 157*lxt, 167*lyt, paint1);
			canvas.drawBitmap(shortcuts, 290*lxt, 167*lyt, paint1);
		}
	}
	
	// Walks a random path of jiedian segments over the 7x4 grid, counting visits per cell
	public void creatMap(){
		// A paused board (gameflag 1) is kept, so recreating the surface after onPause does not
		// replace it.
		if(gameflag!=1){
			maps=new int[7][4];
			// The segment count grows with the stored count; the default of 4 gives 2.
			jiedian=(int) Math.sqrt(activity.readj());
			xy[0]=(int) (Math.random()*7+1);
			xy[1]=(int) (Math.random()*4+1);
			
			maps[xy[0]-1][xy[1]-1]++;
			
			Log.v("game", "初始坐标:"+String.valueOf(xy[0])+"||"+String.valueOf(xy[1]));
			for(int i=0;i<jiedian;i++){
				xy2[0]=(int) (Math.random()*7+1);
				xy2[1]=(int) (Math.random()*4+1);
				Log.v("game", "节点坐标:"+String.valueOf(xy[0])+"||"+String.valueOf(xy[1]));
				// Steps along the current row toward the target column, adding one to each cell
				// entered but not the start; equal columns add nothing. From (3,2) to target
				// (5,1), cells (4,2) and (5,2) rise, then the vertical pass raises (5,1).
				if( (xy2[0]-xy[0])>0 ){
					for(int t=1;t<=(xy2[0]-xy[0]);t++){
						maps[xy[0]+t-1][xy[1]-1]++;
					}
				}else{
					for(int t=1;t<=-(xy2[0]-xy[0]);t++){
						maps[xy[0]-t-1][xy[1]-1]++;
					}
				}

				// Then steps along the target column, so each segment is an L that turns at
				// (target column, old row).
				if( (xy2[1]-xy[1])>0 ){
					for(int t=1;t<=(xy2[1]-xy[1]);t++){
						maps[xy2[0]-1][xy[1]+t-1]++;
					}
				}else{
					for(int t=1;t<=-(xy2[1]-xy[1]);t++){
						maps[xy2[0]-1][xy[1]-t-1]++;
					}
				}
				xy[0]=xy2[0];
				xy[1]=xy2[1];
			}
		}
	}
	
	/**
	 * Packs gameflag, the cursor and each maps row under its own key, so restoreState can rebuild
	 * the board.
	 */
	public Bundle saveState(){
		Bundle map = new Bundle();
		map.putInt("gameflag", gameflag);
		map.putIntArray("xy2", xy2);
		for (int i = 0; i < maps.length; i++) { 
			map.putIntArray(ARRAY_INDEX + i, maps[i]); 
		}
		
		return map;
	}
	/**
	 * Reads the keys written by saveState; maps must still have 7 rows to match.
	 */
	public void restoreState(Bundle icicle){
		for(int i=0;i<maps.length;i++){
			maps[i]=icicle.getIntArray(ARRAY_INDEX + i);
		}
		gameflag=icicle.getInt("gameflag");
		xy2=icicle.getIntArray("xy2");
	}
    
	 private void loadsound(){
			sound = new SoundPool(2,AudioManager.STREAM_SYSTEM,0);                      
			soundID3 = sound.load(activity, R.raw.sound3, 1); 
	 }
	
	 private void loadBitmap(){
		 	gamep2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.gamep2);
		 	gamep = BitmapFactory.decodeResource(this.getResources(),R.drawable.gamep);   
		 	welcomback3 = BitmapFactory.decodeResource(this.getResources(),R.drawable.welcomeback3);
		 	buttonfa = BitmapFactory.decodeResource(this.getResources(),R.drawable.button_fa);
		 	buttont  = BitmapFactory.decodeResource(this.getResources(),R.drawable.button_t);
		 	graduation  = BitmapFactory.decodeResource(this.getResources(),R.drawable.graduation);
		 	shortcuts =BitmapFactory.decodeResource(this.getResources(),R.drawable.shortcuts);
		 	standby = BitmapFactory.decodeResource(this.getResources(),R.drawable.standby);
		 	buttonmusic = BitmapFactory.decodeResource(this.getResources(),R.drawable.button_music);
		 	c1=BitmapFactory.decodeResource(this.getResources(),R.drawable.c1);
		 	c2=BitmapFactory.decodeResource(this.getResources(),R.drawable.c2);
			paint1 = new Paint();
			paint2 = new Paint();
			paint3 = new Paint();
			paint4 = new Paint();
			Typeface tf = Typeface.create("宋体", Typeface.BOLD);	
			paint4 .setARGB(190, 0, 0, 0);
			paint4.setStyle(Paint.Style.FILL);
			paint2.setTypeface(tf);
			paint2.setTextSize(35*activity.value+3);
			paint2.setColor(Color.WHITE);
			paint1.setColor(Color.WHITE);
			paint3.setTypeface(tf);
			paint3.setTextSize(35*activity.value+3);
			paint1.setTextSize(15*activity.value+3);
			paint3 .setARGB(155, 51, 103, 153);
			paint1.setDither(true);	
			// Scale from the 480x320 design grid to background pixels, matching the canvas scale
			// set in draw.
			lxt=welcomback3.getWidth()/480f;
			lyt=welcomback3.getHeight()/320f;
			// The board is built here, so each surface creation starts a new board unless play is
			// paused.
			creatMap();
	 }
	 
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		sthread=new GThread(getHolder(),this);
		loadsound();
		loadBitmap();	
		sthread.setFlag(true);
		sthread.start();
		// Tells GameActivity that the board screen is showing, which gates its game touch
		// handling.
		activity.faces=2;	
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {	
		boolean retry = true;
		// Stops the loop and retries join until the thread has ended, so draw does not run after
		// the surface is gone.
		while (retry) {
			try {
				sthread.setFlag(false);
				sthread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	
	  class GThread extends Thread{
		   
		  private int sleepSpan = 60;
		  private boolean flag = false;
		  private SurfaceHolder surfaceHolder;
		  private GFace gface;
		  public GThread(SurfaceHolder surfaceHolder,  GFace gFace) {
		   this.surfaceHolder=surfaceHolder;
		   gface=gFace;
		  }
		  
		  public void setFlag(boolean flag){
		   this.flag = flag;
		  }
		  
		   public void setSleep(int sleepSpan) {
		   this.sleepSpan = sleepSpan;
		  }
		   
		   @Override
		   public void run() {
		    Canvas c;
		    while (this.flag) {
		     c = null;
		     try {
		      // Lock, draw and post sit inside try/finally, so a locked canvas is posted even if
		      // draw throws.
		      c = this.surfaceHolder.lockCanvas(null);
		      synchronized (this.surfaceHolder) {		       
		    	  gface.draw(c);       
		      }
		     } finally {
		      if (c != null) {
		       this.surfaceHolder.unlockCanvasAndPost(c);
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
	
}
