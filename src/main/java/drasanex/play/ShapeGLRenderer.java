/*
 * Runs a drag-and-drop shape-sorting game drawn with OpenGL ES 1.x in screen pixels.
 * onSurfaceChanged sizes everything from the surface, then builds textures, shapes, slot points
 * and sounds, and only then clears BUSY so touches are handled. onDrawFrame moves floating
 * letters, animates a released shape back to where it was grabbed or into its matching slot, keeps
 * sparkles around the remaining shapes, and fades to black and closes the activity once the last
 * shape has entered a slot. GRABBED_ID, RETURNING, ENTERING and the fade flags are the state
 * shared by the touch handlers and the frame loop; settings and saved positions live in the
 * "BABYBOXV" preferences.
 */
package drasanex.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShapeGLRenderer implements GLSurfaceView.Renderer {

        Context context;
        SharedPreferences pref;
        
/**
 * Count of floating background letters that InitObjects creates.
 */
private final static int num_count=10;
/**
 * Minimum frame length in milliseconds; onDrawFrame sleeps up to this, so frames run at most about
 * 62 per second (1000/16).
 */
private final static long FRAME_TIME=16;
private final static int MAX_FPS=60;
/**
 * Sparkle size as a fraction of the shorter screen side; on a 1080 px wide portrait screen that is
 * about 32 px.
 */
private final static float SPARKLE_FAC=0.03f;
/**
 * Length in milliseconds of the animation that moves a shape into its slot and fades it out.
 */
private final static float ENTER_TIMER=500.0f;
private final static float RETURN_TIMER=500.0f;
/**
 * Fade-out length in milliseconds before the activity is closed.
 */
private final static long BFADE_TIMER=500;
/**
 * Sparkles kept alive per remaining shape; with 4 shapes onDrawFrame refills to 20.
 */
private final static int SPARKLE_COUNT=5;
/**
 * Surface size in pixels, and its halves, which give the screen centre in the bottom-left-origin
 * projection.
 */
private	float		scr_w,scr_h, hw,hh;

/**
 * Letters spawn this fraction of the screen beyond an edge, and their random cross position spans
 * -0.2 to 1.2 of the screen.
 */
private final static float size_fac=0.2f;

/**
 * drasanex_2 is the board with the slots, background the tiled backdrop, black a full-screen
 * overlay whose alpha drives both fades.
 */
ViewObject		drasanex_2, background,black;

   private int 		MAX_SPARKLES;
   
   /**
    * Set at the end of InitObjects; onTouchEvent ignores every event before that.
    */
   private boolean	CANMOVE=false;
   /**
    * RETURNING and ENTERING select which release animation onDrawFrame runs; the TIME fields hold
    * elapsed milliseconds and are reset to 0 when it ends.
    */
   private boolean 	RETURNING=false;
   private long		RETURN_TIME=0;
   private boolean	ENTERING=false;
   private long		ENTER_TIME=0;

/**
 * Index into objs of the held shape, or -1; a grabbed shape is moved to the end of objs, so this
 * is always the last index while held.
 */
private int 		GRABBED_ID=-1;

	private boolean 	SOUND=true;
	private boolean 	MUSIC=true;

	/**
	 * True until onSurfaceChanged finishes, so touches never reach objects that are still being
	 * built.
	 */
	private boolean 	BUSY=true;

			/**
			 * BFADING_IN starts true so the first second fades in from black; both fades share
			 * BFADE_TIME, and the fade-in resets it to 0 when done.
			 */
			boolean BFADING=false;
			private boolean BFADING_IN=true;
			private long	BFADE_TIME=0;
private MediaPlayer	mp;

			
/**
 * During a drag DIFF_POINT is shape centre minus finger; during an animation it is the start
 * offset from TARGET_POINT, where the shape ends up.
 */
private PointF 		DOWN_POINT=new PointF();
private PointF 		MOVE_POINT=new PointF();
private PointF 		DIFF_POINT=new PointF();
private PointF 		TARGET_POINT=new PointF();

	private    Random ran=new Random();

/**
 * Created in onSurfaceChanged; loadTextures takes its bitmaps from it and InitObjects reads
 * background_pot from it.
 */
ShapeDrawer		ind;
   /**
    * box is where floating letters may wander before respawning; game_box is the central area new
    * shapes are kept out of.
    */
   RectF box;
   private RectF game_box;
   /**
    * quad is the squared pick and snap radius, (shape_size/2)^2; DIST is how far the finger may be
    * from the held shape's centre on either axis before it is released.
    */
   private float quad,DIST,SPARKLE_SIZE;
   /**
    * MIN_X and MIN_Y are the minimum letter speeds in pixels per millisecond; fac1 is the width of
    * the random spawn range (1.4 screens).
    */
   private float MIN_X,MIN_Y,fac1;

private static final int TEX_COUNT=15;
/**
 * Slots: 0 background, 2 black, 3 shape atlas, TEX_COUNT-5 letter atlas, TEX_COUNT-2 board,
 * TEX_COUNT-1 sparkle; every other slot gets a 1x1 placeholder bitmap.
 */
int textureIDs[] = new int[TEX_COUNT];

	   /**
	    * Number of shapes in a new game; also saved so sparkle counts match after a restore.
	    */
	   private int AMOUNT;

	   /**
	    * Alpha taken off each sparkle per frame; starting alpha is 0.5 to 1, so a sparkle lives
	    * about 42 to 84 frames.
	    */
	   private static final float D_SPARKLE=0.012f;
	   
	   /**
	    * Number of shape kinds, and number of slots laid out; slot i accepts the shape whose tex
	    * is i+3.
	    */
	   private int SHAPES;
	   
	   private float shape_size;
	   
private ArrayList<SpeedObject> letters =new ArrayList<SpeedObject>();
private ArrayList<ViewObject> objs =new ArrayList<ViewObject>(); 
private ArrayList<PointF> points =new ArrayList<PointF>(); 
private ArrayList<ViewObject> sparkles=new ArrayList<ViewObject>();


	Resources		res;
	
	public    SoundPool						soundPool;
	/**
	 * Sample ids in load order; index 0 is the cheer played when a shape enters its slot.
	 */
	public    ArrayList<Integer>                  SoundMap;
	public    int                                 soundID;


	/**
	 * Makes sure the close request is posted only once, though the faded-out frame keeps being
	 * drawn.
	 */
	private boolean						KILLING=false;

    
	/**
	 * Time the current frame started; set first in the constructor, so the first frame measures
	 * from construction.
	 */
	private long startTime=0;
	
	/**
	 * Set by the SoundPool listener; PlaySound stays silent until it is true.
	 */
	public boolean loaded=false;
  
/** Constructor to set the handed over context */
public ShapeGLRenderer(Context con) {
    
	// initialize the background music

	mp   = MediaPlayer.create(con, R.raw.backgroundsound);	// in this case the file is located in res/raw folder...
	// The music repeats until killSound stops it, and the fade-out turns its volume down to 0.
	mp.setLooping(true); // Set looping
    startTime=System.currentTimeMillis();

    context=con;
	res=context.getResources();
	
	// Same preference file that putSave and getSave use, so settings and saved progress come from
	// one place.
	pref=context.getSharedPreferences("BABYBOXV", 0);
}
  
/**
 * Sets fixed GL state only; textures and objects wait for onSurfaceChanged because their sizes
 * depend on the surface.
 */
public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	
	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);	// Fast Perspective Correction
	gl.glClearColor(0, 0, 0, 1); 										// Black Background
	gl.glShadeModel(GL10.GL_FLAT);										// Flat Shading
	gl.glDisable(GL10.GL_DEPTH_TEST); 									// Disables Depth Testing
	gl.glEnable(GL10.GL_TEXTURE_2D);
	gl.glDisable(GL10.GL_LIGHTING);										// Disables Lighting
	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	// Clear The Screen And The Depth Buffer
}


/** The Surface is created/init() */
public void onSurfaceChanged(GL10 gl, int w, int h) {

	scr_h=h;
	scr_w=w;
	hh=scr_h*0.5f;
	hw=scr_w*0.5f;

	// Base letter speed is 0.0002 of the screen per millisecond: on a 1080 px width that is 0.216
	// px/ms, about 3.5 px per 16 ms frame, up to double after randomising.
	MIN_X=scr_w*0.0002f;
	MIN_Y=scr_h*0.0002f;
	
	// 1 + 2*0.2 = 1.4, so SetRandom's -0.2 + 1.4*r spans -0.2 to 1.2 of the screen.
	fac1=(1.0f+2*size_fac);

	// Must exist before loadTextures and InitObjects, which both read from it.
	ind=new ShapeDrawer(context,scr_w,scr_h);
	
    // Sets the current view port to the new size.
    gl.glViewport(0, 0, w, h);
	
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
	// Pixel coordinates with the origin at the bottom left and y up, which is why touch y is
	// flipped in onTouchEvent.
	gl.glOrthof(0.0f, w, 0.0f, h, 0.0f, 1.0f);
	
	gl.glMatrixMode(GL10.GL_MODELVIEW);
	gl.glLoadIdentity();
	    
	gl.glShadeModel(GL10.GL_FLAT); 
	
	gl.glEnable(GL10.GL_BLEND);							// Enable Blending
	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);		// Set The Blending Function Based On The Alpha Value And Paint
	
	// 0x10000 is 1.0 in 16.16 fixed point, so the current colour is opaque white and textures draw
	// unchanged.
	gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
	gl.glEnable(GL10.GL_TEXTURE_2D);
	

	//make known to the system all needed textures
	loadTextures(gl,context);
	
	 
	//dynamic objects
	InitObjects();
	
	// Comes after InitObjects; both run again on each surface change, and InitSound frees the
	// previous pool first.
	InitSound();

	System.gc();
	
	//setup done, touches are accepted from now on
	BUSY=false;

}

public void onDrawFrame(GL10 gl) {
		
	//recalculate the frametimes
	long f=System.currentTimeMillis()-startTime;

	// If the last frame took less than 16 ms, sleep the rest; e.g. 10 ms sleeps 6 and f becomes
	// 16, which then drives all animation steps.
	if ( f < FRAME_TIME ) {
		try {
			Thread.sleep(FRAME_TIME-f);
			f=FRAME_TIME;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
		startTime=System.currentTimeMillis();
		
		
		// erase the screen
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT );

		//create background
		PureDraw(gl,background,true);
		
		// Bound once before the letter loop, and each letter is then drawn with load false.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[TEX_COUNT-5]);//background shape atlas
		
		
		
		int size=letters.size();
		
		for(int i=0;i<size;++i){
			// Each letter advances by f milliseconds of its velocity, and one that has left box
			// gets a new edge and speed.
			letters.get(i).Slide(f);
			
			PureDraw(gl,letters.get(i),false);
			
			
			if(outBox(letters.get(i))) SetRandom(letters.get(i));
		
		}

		
		//extend number of particles and check for death
   		//make sparkles fade away
		int sparkle_size=sparkles.size();	
		// Walks backwards so remove(i) does not shift a sparkle that is still to be checked.
		for ( int i=sparkle_size-1; i>=0; --i) {
			
			//slow fade
			sparkles.get(i).a-=D_SPARKLE;
			
			if (sparkles.get(i).a<0) sparkles.remove(i);
		}
		
		//check immediately
		sparkle_size=sparkles.size();
		
		
		int ssize=objs.size();
		// Tops sparkles back up to SPARKLE_COUNT per shape, e.g. 3 shapes with 12 alive adds 3;
		// sparkle_size is not updated, so the new ones first show next frame.
		if ( sparkle_size < (SPARKLE_COUNT*ssize) ) {
    			
			int dif=SPARKLE_COUNT*ssize-sparkle_size;
    		
			for ( int j=0; j<dif; j++ ) {
	    		addSparkle();
			}
		}
		
		//shape board
		PureDraw(gl,drasanex_2,true);
		
		if (RETURNING) {
			RETURN_TIME+=f;
			// Quadratic ease back to TARGET_POINT: at 250 of 500 ms fac is 0.25, so the shape sits
			// a quarter of DIFF_POINT from the target.
			if ( RETURN_TIME<RETURN_TIMER ) {
    			//quadratic progress
    			float fac=1.0f-RETURN_TIME/RETURN_TIMER;
    			fac*=fac;
    			objs.get(GRABBED_ID).translate[0]=TARGET_POINT.x+DIFF_POINT.x*fac;
    			objs.get(GRABBED_ID).translate[1]=TARGET_POINT.y+DIFF_POINT.y*fac;
			} else {
				// Snaps exactly onto the target so rounding leaves no gap, then frees the shape
				// for the next grab.
				objs.get(GRABBED_ID).Move(TARGET_POINT.x, TARGET_POINT.y);
				GRABBED_ID=-1;
    			RETURN_TIME=0;
    			RETURNING=false;
    		}
		}
		else if (ENTERING) {
			ENTER_TIME+=f;
			if ( ENTER_TIME<ENTER_TIMER ) {
    			//quadratic progress
    			float fac=1.0f-ENTER_TIME/ENTER_TIMER;
    			fac*=fac;
    			// Alpha follows the same curve, so the shape fades out as it slides into the slot,
    			// reaching 0.25 at 250 ms.
    			objs.get(GRABBED_ID).a=fac;
    			objs.get(GRABBED_ID).translate[0]=TARGET_POINT.x+DIFF_POINT.x*fac;
    			objs.get(GRABBED_ID).translate[1]=TARGET_POINT.y+DIFF_POINT.y*fac;
			} else {
				// GRABBED_ID is the last index, so removing it shifts no other shape's index.
				objs.remove(GRABBED_ID);

				//Done, fade the game now
				if (objs.size()==0) BFADING=true;
            		    	    
				GRABBED_ID=-1;
    			ENTER_TIME=0;
    			ENTERING=false;
    		}
		}//ENTERING
		
		
		//draw each shape
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[3]);//object atlas 0
		
		
		int num=objs.size();
		// List order is draw order, so the held shape, kept at the end, is drawn on top.
		for ( int i=0; i<num; i++) PureDraw(gl,objs.get(i),false);
	

		//sparks to the end
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[TEX_COUNT-1]);
		
		for ( int i=0; i<sparkle_size; i++) PureDraw(gl,sparkles.get(i),false);

		
	
		//fade out to black and end the game
		if ( BFADING ) {
				
			BFADE_TIME+=f;
			// Linear fade: at 250 of 500 ms the overlay is half opaque and the music at half
			// volume.
			if ( BFADE_TIME<BFADE_TIMER) {
				float fade=(float)BFADE_TIME/BFADE_TIMER;
				black.a=fade;
				mp.setVolume(1.0f-fade,1.0f-fade);
			} else {
				black.a=1.0f;
				mp.setVolume(0.0f,0.0f);

				
				//Will be initialized in UI thread
				if (!KILLING) {	KillActivity();	KILLING=true;	}
			}

			PureDraw(gl,black,true);
		}
		
		
		if ( BFADING_IN ) {
				
			//fast fade from black to background
			BFADE_TIME+=f;
			// One-second fade from black; e.g. at 400 ms the overlay alpha is 0.6.
			if ( BFADE_TIME<1000) {
				float fade=1.0f-BFADE_TIME/1000.0f;
				black.a=fade;
			} else {
				black.a=0.0f;
				BFADING_IN=false;
				BFADE_TIME=0;
			}
			PureDraw(gl,black,true);
		}


}//onDrawFrame


   //InitObjects
   private void InitObjects() {

	   // A later surface change builds everything again, in place of what the last one built.
	   letters.clear(); objs.clear(); points.clear(); sparkles.clear();

	   // Board side is 80% of the shorter screen side; slot offsets below are fractions of it.
	   float bsize=0.8f*Math.min(scr_w,scr_h);
	   
	drasanex_2=new ViewObject(bsize,bsize,true);
	drasanex_2.Move(hw, hh);
	drasanex_2.tex=TEX_COUNT-2;
	   
	black=new ViewObject(scr_w,scr_h,false);
	black.Move(0.5f*scr_w, 0.5f*scr_h);
	black.tex=2;
	black.a=1.0f;


	
	
	//area the floating letters may leave before they respawn
	box=new RectF();
	
	// Box reaches 0.4 screens beyond each edge, past the 0.2 spawn offset, so a newly spawned
	// letter is not respawned at once.
	box.left=-0.4f*scr_w;
	box.right=1.4f*scr_w;
	
	box.bottom=-0.4f*scr_h;
	box.top=1.4f*scr_h;
	

	//draw background
	background=new ViewObject(0,0,false);
	// Texture coordinates above 1 make the background tile, relying on the GL_REPEAT set for
	// texture 0 in loadTextures.
	background.setTexC(scr_w/ind.background_pot,scr_h/ind.background_pot);
	background.scale(hw,hh);
	background.Move(hw, hh);
	background.tex=0;

	
	
	// Sound and music switches are read from preferences on each setup.
	SOUND=pref.getBoolean("SOUND", true);
	MUSIC=pref.getBoolean("MUSIC", true);

	if (MUSIC) mp.start();
	
    for(int i=0;i<num_count;++i)addObject();
    


	
	// On 1080x1920 this gives left 216, right 864, bottom 216, top 1704.
	float box_w=0.6f*scr_w;
	
	game_box=new RectF();
	
	game_box.left=0.5f*(scr_w-box_w);
	game_box.right=scr_w-game_box.left;
	
	game_box.bottom=0.5f*(scr_w-box_w);
	game_box.top=scr_h-game_box.bottom;
  
  //create game objects
   if ( pref.getBoolean("SAVED", false) ) {
	    	   
	   // A saved game restores shapes, SHAPES and AMOUNT; otherwise AMOUNT new shapes are placed
	   // at random.
	   getSave();
   } else {
	   
	   AMOUNT=pref.getInt("AMOUNT", 10);
	    
	   for (int i=0;i<AMOUNT;++i) {
		   AddShape(shape_size);
	   }
   	}
   
	

    //init helper points
   	float h1=0.2f*bsize;
   	float h2=0.25f*bsize;
   	
   	float h3=0.2f*bsize;
   	float h4=0.25f*bsize;
   	
   	float h5=0.3f*bsize;
   	float h6=0.2f*bsize;
   	
   
   	// Picks the slot layout around the screen centre; position i in points is the slot for tex
   	// i+3, and any value outside 1 to 6 adds no slots.
   	SHAPES=pref.getInt("SHAPES", 3);
   	
          switch (SHAPES) {
          case 1:
          points.add(new PointF(hw,hh));
          break;
          case 2:
          points.add(new PointF(hw-h1,hh+h1));
          points.add(new PointF(hw+h1,hh-h1));
          break;
          case 3:
          points.add(new PointF(hw,hh+0.25f*bsize));
          points.add(new PointF(hw-h2,hh-h2));
          points.add(new PointF(hw+h2,hh-h2));
          break;
          case 4:
          points.add(new PointF(hw-h3,hh+h3));
          points.add(new PointF(hw+h3,hh+h2));
          points.add(new PointF(hw+h3,hh-h3));
          points.add(new PointF(hw-h3,hh-h3));
          break;
          case 5:
          points.add(new PointF(hw-h4,hh+h4));
          points.add(new PointF(hw+h4,hh+h2));
          points.add(new PointF(hw+h4,hh-h4));
          points.add(new PointF(hw-h4,hh-h4));
          points.add(new PointF(hw  ,hh));
          break;
          case 6:
          points.add(new PointF(hw-h6,hh+h5));
          points.add(new PointF(hw-h6,hh));
          points.add(new PointF(hw-h6,hh-h5));
          
          points.add(new PointF(hw+h6,hh+h5));
          points.add(new PointF(hw+h6,hh));
          points.add(new PointF(hw+h6,hh-h5));
          break;
          default:
        	  break;  
          }
          
      // addSparkle picks a random entry of objs, so this needs at least one shape.
      MAX_SPARKLES=SPARKLE_COUNT*AMOUNT;
      
      for ( int i=0; i<MAX_SPARKLES; i++) addSparkle();
      
      CANMOVE=true;
    
   }
   
   
   	/**
   	 * Draws random centres that keep the whole shape on screen until one falls outside game_box,
   	 * then gives it a random kind from 3 to SHAPES+2.
   	 */
   	private void AddShape(float size) {    	    		
 	    		
    	float ds=0.5f*size;
    	float x=0;
    	float y=0;
    	
    	boolean outbound=false;
    	
    	 ViewObject t=new ViewObject(size,size,true);
    	 
    	 while (!outbound) {
    		  
    		         x=ds+ran.nextFloat()*(scr_w-2*ds);
    		         y=ds+ran.nextFloat()*(scr_h-2*ds);
    	     		 
    	     		if ( (x<game_box.right) && (x>game_box.left) && (y<game_box.top) && (y>game_box.bottom))
    	     							outbound=false;
    	     		else
    	     							outbound=true;
    	     		
    	 }
    	 
    	 t.Move(x, y);
    	 
    	 t.tex=ran.nextInt(SHAPES)+3;
    	 
    	 // setAtlas gets the zero-based kind tex-3 and 6, the same arguments getSave uses for
    	 // restored shapes.
    	 t.setAtlas(size, t.tex-3,6);
  
         objs.add(t);     		
    	   	
    }
   	
   	
   private void addObject() {

	    // The SpeedObject constructor already sets the letter's size, atlas cell, start edge and
	    // speed.
	    SpeedObject t=new SpeedObject(0,0,false);
	    letters.add(t);

    }
   
   
   /**
    * Handles only the first pointer's down and the move and up actions; while busy, fading or
    * animating a release, every event is ignored, and false is always returned.
    */
   public boolean onTouchEvent(MotionEvent event) {


   	if ( CANMOVE ) {

   		if ( !BUSY && !BFADING && !RETURNING && !ENTERING ) {
                switch ( event.getAction() ) {
                        
                        case MotionEvent.ACTION_DOWN:
                                // is Multitouch?
                                if (event.getActionIndex() == 0) onDown(event.getX(),scr_h-event.getY());
                                break;
                                
                                case MotionEvent.ACTION_MOVE:
                                	onMove(event.getX(),scr_h-event.getY());

                                break;
                                
                                case MotionEvent.ACTION_UP:
                                	onUp(event.getX(),scr_h-event.getY());
                                break;
                               
                                
                        }
                          
        		}
        	}
        		
   	
        return false;
    }
   
   
   /**
    * Called on finger up or when the finger strays too far; a held shape either glides back,
    * enters its slot, or stays where it was dropped.
    */
   private void onUp(float x, float y) {
		
			if (GRABBED_ID!=-1) {
 			  boolean CORRECT=false;
 			  int id=objs.get(GRABBED_ID).tex;
 			  float pos_x=objs.get(GRABBED_ID).translate[0];
 			  float pos_y=objs.get(GRABBED_ID).translate[1];
 			  float d=0.5f*shape_size;
 				  	
 			  //out of area
 			  if ( pos_x<d ) {
 			  		TARGET_POINT.x=d;
 			  		CORRECT=true;
 			  } else if( pos_x>scr_w-d ) {
 			  		TARGET_POINT.x=scr_w-d;
 			  		CORRECT=true;
 			  }
 				  	
 			  if ( pos_y<d ) {
 			  		TARGET_POINT.y=d;
 			  		CORRECT=true;
 			  } else if( pos_y>scr_h-d) {
 				  		TARGET_POINT.y=scr_h-d;
 				  		CORRECT=true;
 			  }
 				  	
 			  if ( CORRECT ) {
 				  	
 				  	DIFF_POINT.x=pos_x-TARGET_POINT.x;
 				  	DIFF_POINT.y=pos_y-TARGET_POINT.y;
 				  	
 				  	RETURNING=true;
 			  
 			  }
 				  	
 			  // A slot counts when the shape centre is within shape_size/2 of it; the matching
 			  // slot starts ENTERING, a wrong one sends the shape back to where it was grabbed.
 			  if ( !CORRECT ) {
 			  //get plausible point
 			   int points_size=points.size();
 			   for( int i=0; i<points_size; i++ )
 			   {
 			   		float dx=pos_x-points.get(i).x;
 			   		float dy=pos_y-points.get(i).y;
 				   		
 				   	//find nearest points
 				   	if ( dx*dx+dy*dy<quad ) {
 				   		
 				   		if ( id-3==i ) {
 				   				TARGET_POINT.x=points.get(i).x;
 				   				TARGET_POINT.y=points.get(i).y;
 				   				
 				   				DIFF_POINT.x=dx;
 				   				DIFF_POINT.y=dy;
 				   				
 				   				ENTERING=true;

 								PlaySound(0, 1.0f);
 			   		
 			   		} else {
 				   		
 					    DIFF_POINT.x=pos_x-TARGET_POINT.x;
 					    DIFF_POINT.y=pos_y-TARGET_POINT.y;
 					    		
 					    RETURNING=true;
 			   		
 			   		}
 				   		
 				   		
 				   	}
 				   		
 			   }//plausible points for each shape
 			  }//not in area
 				  
 			  // Neither animation started: the shape stays at the drop point and is released.
 			  if (!RETURNING && !ENTERING ) {
 				  	objs.get(GRABBED_ID).setBorder();
 				  	GRABBED_ID=-1;
 			  }
 		  }
	}
   
   /**
    * A down only starts a grab when nothing is held, using the same pick test as a move.
    */
   private void onDown(float x, float y) {
   	
    	DOWN_POINT.x=x;
        DOWN_POINT.y=y;
    	
    	if ( GRABBED_ID==-1 ) onMove(x,y);
    	
    }
   
   /**
    * With nothing held, searches from the last shape so the one drawn on top wins; with a shape
    * held, moves it with the finger.
    */
   private void onMove(float x, float y) {

    	if ( GRABBED_ID==-1 ) {
    		MOVE_POINT.x=x;
    	    MOVE_POINT.y=y;
    		
    		int size=objs.size();
    		for ( int i=size-1; i!=-1 && GRABBED_ID==-1;  i-- )
    		{
    			float dx=objs.get(i).translate[0]-MOVE_POINT.x;
    			float dy=objs.get(i).translate[1]-MOVE_POINT.y;
    			
    			// Hit test against a circle of radius shape_size/2 around each shape centre.
    			if ( dx*dx+dy*dy<quad ) {
			    	
			    	TARGET_POINT.x=objs.get(i).translate[0];
			    	TARGET_POINT.y=objs.get(i).translate[1];
			    	
			    	//put on top
        			ViewObject t=objs.get(i);
            		// Moving the shape to the end draws it on top and lets GRABBED_ID be size-1
            		// while held.
            		objs.remove(i);
            		objs.add(t);

            		//reassign on top!
            		GRABBED_ID=size-1;
            		
            		// Keeping the centre-minus-finger offset stops the shape jumping under the
            		// finger on the first move.
            		DIFF_POINT.x=dx;
				    DIFF_POINT.y=dy;

    			}
    		}
    	
    	} else {
    		
    		//translate object
    		MOVE_POINT.x=x;
    		MOVE_POINT.y=y;
    		
    		//jumping finger?
    		float dx=objs.get(GRABBED_ID).translate[0]-MOVE_POINT.x;
    		float dy=objs.get(GRABBED_ID).translate[1]-MOVE_POINT.y;
    		
    		// E.g. shape_size 270 gives DIST 216: a move farther than that on either axis releases
    		// the shape through onUp.
    		if ( Math.abs(dx)<DIST && Math.abs(dy)<DIST ) 			{
    			
    			objs.get(GRABBED_ID).translate[0]=DIFF_POINT.x+MOVE_POINT.x;
    			objs.get(GRABBED_ID).translate[1]=DIFF_POINT.y+MOVE_POINT.y;

    		} else{ 
    			//finger leaves accepted area: release
    			onUp(x,y);
    		}
    			
    	}	
    }
   
    
/**
 * Derives the size values from SHAPES and the screen width, then builds one texture per slot from
 * the bitmaps of ind.
 */
public void loadTextures(GL10 gl, Context context) {

    // create new texture ids
    	Bitmap dummy=Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    	
        SHAPES=pref.getInt("SHAPES", 3);
        
        // Width 1080 with 3 shapes gives 540, capped to 270; with SHAPES 1 the float division
        // gives infinity, which the cap also turns into 270.
        shape_size=scr_w/(SHAPES-1);
        if ( shape_size>0.25f*scr_w ) shape_size=0.25f*scr_w;
        
        DIST=0.8f*shape_size;
        
        // (shape_size/2)^2; for 270 that is 18225.
        quad=shape_size*0.25f*shape_size;
        
        SPARKLE_SIZE=SPARKLE_FAC*Math.min(scr_w, scr_h);

    	// The surface may come with a new GL context, so texture names are generated again each
    	// time, after the old ones are freed in case the context is the same.
    	gl.glDeleteTextures(TEX_COUNT, textureIDs, 0);
    	textureIDs = new int[TEX_COUNT];
        gl.glGenTextures(TEX_COUNT, textureIDs, 0);
        
        // Each slot gets linear filtering and edge clamping by default; only slot 0 is switched to
        // repeat.
        for (int i=0; i<TEX_COUNT; i++) {
        	
           boolean dumm=false;
        	
        	//binding texture names
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[i]);

            // scale linearly when image smalled than texture
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);

            // scale linearly when image bigger than texture
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
            
            Bitmap bitmap;
    		
            switch (i) {
            
            case 0:
          	bitmap=ind.CreateBackground();
          	break;
            case 2:
          	bitmap=ind.CreateBlack();
          	break;
            case 3: 
          	bitmap=ind.getShapeAtlas(shape_size);
          	break;
          case TEX_COUNT-5:
        	  bitmap=ind.getBackShapeAtlas();
        	  break;
          case TEX_COUNT-2:
        	  bitmap=ind.CreateShaper(SHAPES);
        	  break;
          case TEX_COUNT-1:
        	  bitmap=ind.getSparkle(SPARKLE_SIZE);
        	  break;
          default:
        	  dumm=true;
        	  bitmap=dummy;
          	break;
          
            }
    		
    
    // the background texture tiles
    if ( i==0 ) {
            
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT);
   
    }
    
    // build texture from bitmap
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    
    // Reads and thereby clears any pending GL error flag before the next slot.
    gl.glGetError();
    // The placeholder bitmap is shared by several slots, so only bitmaps made for one slot are
    // recycled.
    if (!dumm)bitmap.recycle();

        }
    }
    
  /**
   * Resets the modelview matrix per object, so translate and scale never accumulate across
   * objects.
   */
  private void PureDraw(GL10 gl, ViewObject in, boolean load){

      // Here use a ready-made matrix
      gl.glLoadIdentity();

      gl.glTranslatef(in.translate[0],in.translate[1],0.0f);

      gl.glScalef(in.scale[0], in.scale[1], 1.0f);

      in.draw(gl,textureIDs[in.tex],load);

  }
    
  
  
    /** initialize the sound system */
  public void InitSound()
  {
          // A new list each time, so ids from an earlier pool are dropped along with that pool.
          SoundMap = new ArrayList<Integer>();
         
          ((GameActivity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
          
          if (soundPool!=null) soundPool.release();
          soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
          
          // loaded is set on the first completion whatever its status.
          soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                  @Override
                          public void onLoadComplete(SoundPool soundPool,int sampleId,int status) {
                                  loaded = true;
                          }
                  
          });
          
          // Loaded first, so this id sits at index 0, which PlaySound(0, ...) uses.
          SoundMap.add(soundPool.load(context, R.raw.hooray , 1));
  }

   
  //play sound by id
  private void PlaySound(final int id, final float speed) {

      // Volume is the music stream level as a fraction of its maximum, e.g. 7 of 15 gives about
      // 0.47; playback is posted to the UI thread.
      if (SOUND) {
          
            //volume relative to the stream maximum
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        
    	  float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	  float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	  final float volume = actualVolume / maxVolume;
    	  // Is the sound loaded already?
    	  if (loaded) {

    		  ((GameActivity)context).runOnUiThread(new Runnable(){
                  public void run() {
                   soundPool.play(SoundMap.get(id), volume, volume,1,0,speed);
                  }
              });
    	    
    	   }
         }
  }
  
  
  /**
   * Posts the close to the UI thread; context must be a GameActivity.
   */
  private void KillActivity() {
	  
	  ((GameActivity)context).runOnUiThread(new Runnable(){
          public void run() {
        	  ((GameActivity)context).KillActivity();
          }
      });
	  
  }
  
  
  /**
   * Shows a short toast on the UI thread; context must be a MainActivity here.
   */
  public void msg(final String msg_) {
		 ((MainActivity)context).runOnUiThread(new Runnable(){
             public void run() {
                 Toast.makeText(((MainActivity)context),msg_, Toast.LENGTH_SHORT).show();
             }
         });
  }
  
  
//translate helper
  private int getSignum() {
  	// Random direction factor, +1 or -1 with equal chance.
  	if (ran.nextBoolean()) return 1;
  	
  	return -1;
  }
  
  /**
   * True once a letter's centre has left box on any side.
   */
  private boolean outBox(SpeedObject obj) {
  	
  	return (obj.translate[0]>box.right ||
  			obj.translate[0]<box.left ||
  			obj.translate[1]>box.top ||
  			obj.translate[1]<box.bottom);
  }
  
   
  /**
   * Floating background letter; v_x and v_y are in pixels per millisecond, so Slide takes elapsed
   * milliseconds.
   */
  private class SpeedObject extends ViewObject {

       float v_x;
       float v_y;
  
       public SpeedObject(float w, float h,boolean rect) {
               super(w, h,rect);
              
               // Letters are drawn at 10% of the screen width on both axes, on any screen shape.
               scale(0.1f*scr_w,0.1f*scr_w);
          	   SetRandom(this);
          	   
          	   // One of 3 random letter cells, with the letter atlas sized from size_fac*scr_w.
          	   setAtlas(size_fac*scr_w,ran.nextInt(3),3);
              
       }//Public SpeedObject
  
       public void Slide(long t) {

       	translate[0]+=t*v_x;
       	translate[1]+=t*v_y;
       	
       }//Slide
   
  }//SpeedObject   
    
    
   /**
    * Places a letter just beyond a random edge with an inward speed; e.g. case 0 starts 0.2
    * screens above the top, moving down, with x drift to either side.
    */
   public void SetRandom(SpeedObject obj) {

       float x_speed,y_speed;
       float x_pos,y_pos;

       // Speed is 1 to 2 times the minimum, e.g. 0.216 to 0.432 px/ms horizontally on a 1080 px
       // width.
       x_speed=(1+ran.nextFloat())*MIN_X;
       y_speed=(1+ran.nextFloat())*MIN_Y;

       x_pos=scr_w*(-size_fac+fac1*ran.nextFloat());//-0.2f...+1.2f
       y_pos=scr_h*(-size_fac+fac1*ran.nextFloat());

       //choose the side to enter from: top, bottom, left, right
       int line_id=ran.nextInt(4);

       switch (line_id)
       	{
           	case 0:
           	
           		y_pos=scr_h+size_fac*scr_h;
           		y_speed=-1.0f*y_speed;
           		x_speed=x_speed*getSignum();
           	break;

           	case 1:

           		y_pos=-size_fac*scr_h;
           		x_speed=x_speed*getSignum();
           	break;

           	case 2:
           	
           		x_pos=-size_fac*scr_w;
           		y_speed=y_speed*getSignum();
           	break;

           	case 3:
           		
           		x_pos=scr_w+size_fac*scr_w;
           		x_speed=-1.0f*x_speed;
           		y_speed=y_speed*getSignum();
           	break;

       	}//switch

       	obj.v_x=x_speed;
        obj.v_y=y_speed;

        obj.translate[0]=x_pos;
        obj.translate[1]=y_pos;
      	  	
    }//setRandom   
   
   
   
   
   /** termination */
   public void killSound()
   {
           // Stops and frees the music and sound pool.
           if(mp!=null)  {
        	   	mp.stop();
   				mp.release();
           }
           
           if(soundPool!=null) soundPool.release();
   }

   
   /**
    * Creates one sparkle with random size (0.5 to 1 of SPARKLE_SIZE) and alpha (0.5 to 1) at a
    * random spot inside a shape_size square around a random shape.
    */
   private void addSparkle() {
	   
	   ViewObject sparkle=new ViewObject(SPARKLE_SIZE,SPARKLE_SIZE,false);

	   float scale=SPARKLE_SIZE*(1.0f-0.5f*ran.nextFloat());

	   
	   sparkle.scale(scale,scale);
       sparkle.tex=TEX_COUNT-1;

       //random alpha value
       sparkle.a=0.5f+0.5f*ran.nextFloat();
       
       int pos=ran.nextInt(objs.size());
       
       float x,y;
       int sign=ran.nextBoolean()?1:-1;
       x=objs.get(pos).translate[0]+(sign)*ran.nextFloat()*0.5f*shape_size;
       
       sign=ran.nextBoolean()?1:-1;
       y=objs.get(pos).translate[1]+sign*ran.nextFloat()*0.5f*shape_size;
       
       sparkle.Move(x, y);

	   sparkles.add(sparkle);
   }
    
   
   
   
   /**
    * Writes each remaining shape's kind and position plus the game settings, and marks the game
    * saved; with no shapes left it writes nothing.
    */
   public void putSave(){
	   
	   if ( objs==null || objs.size()==0 ) return;

	   if ( pref==null ) pref=context.getSharedPreferences("BABYBOXV", 0);

	   SharedPreferences.Editor edit = pref.edit();

	   int size=objs.size();

	   edit.putInt("OBJECTS", size);
	   
	   String id="OBJ";
	   
	   for ( int i=0; i<size; i++ ) {
		   // Keys are OBJSHAPEi, OBJXi and OBJYi for i from 0, and getSave reads the same names.
		   edit.putInt(id+"SHAPE"+String.valueOf(i), objs.get(i).tex);
		   
		   edit.putFloat(id+"X"+String.valueOf(i), objs.get(i).translate[0]);

		   edit.putFloat(id+"Y"+String.valueOf(i), objs.get(i).translate[1]);
	   }
	   
	   edit.putInt("GAMETYPE", 0);
	   
	   edit.putInt("AMOUNT", AMOUNT);

	   edit.putInt("SHAPES", SHAPES);
	   
	   edit.putBoolean("SAVED", true);
	   // commit writes synchronously, so the save is on disk before this returns.
	   edit.commit();
	   
   }
   
   /**
    * Rebuilds the saved shapes with the current shape_size, so loadTextures must already have run.
    */
   private void getSave() {
	   
	   if ( pref==null ) pref=context.getSharedPreferences("BABYBOXV", 0);
	   
	   if ( !pref.getBoolean("SAVED", false) ) return;
	   
	   ViewObject obj;
	   
	   SHAPES=pref.getInt("SHAPES", 1);
	   AMOUNT=pref.getInt("AMOUNT", 1);
	   
	   int num=pref.getInt("OBJECTS", 0);
	   
	   String id="OBJ";
	   
	   float x,y;
	   
	   for( int i=0; i<num; i++ ) {
		   
		    obj=new ViewObject(shape_size,shape_size,true);

			// A missing position falls back to the screen centre, and a missing kind to tex 3, the
			// first kind.
			x=pref.getFloat(id+"X"+String.valueOf(i), hw);
			y=pref.getFloat(id+"Y"+String.valueOf(i), hh);
			obj.Move(x ,y);
			
			
			obj.tex=pref.getInt(id+"SHAPE"+String.valueOf(i), 3);
			

			obj.setAtlas(shape_size, obj.tex-3,6);
			
			objs.add(obj);
	   }
   }
   
}
