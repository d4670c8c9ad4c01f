/*
 * Runs the OpenGL ES 1.0 menu shown before a game starts: a tiled background with drifting shape
 * sprites and fading sparkles, rows for game type, shape count, amount, sound and music, a go
 * button and an optional continue-or-new dialog. onSurfaceChanged must run before any useful frame
 * or touch: it sizes the layout, builds every texture through IntroDrawer, creates the view
 * objects and the SoundPool, then clears BUSY. onDrawFrame advances the animations by the measured
 * frame time and draws in a fixed back-to-front order. onTouchEvent feeds onDown, which edits the
 * shared fields, saves choices to SharedPreferences and hands startGame to the activity's UI
 * thread. Objects refer to textures by index into textureIDs, so the slot layout in loadTextures
 * and the tex values set elsewhere must agree.
 */
package drasanex.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class IntroRenderer implements GLSurfaceView.Renderer
{
	boolean CANMOVE = false;
	
	/**
	 * Full surface height in pixels; the layout uses scr_h, which is 90% of it, while the
	 * background, the fades and the touch flip use this full value.
	 */
	private float  trueheight;
	private float scr_w, scr_h, hh, hw;
	final static float size_fac = 0.2f;

	Resources res;
	/**
	 * Number of GL texture names; tex fields, and TimerDraw's num+20, index textureIDs by the
	 * slots loadTextures fills.
	 */
	private static final int TEX_COUNT = 34;
	
	ViewObject black;
	ViewObject background, type, type_logo, shapes, amount, sound, music;
	
	ViewObject nl,  mr, nr,  ml,  sr,  sl, music_check, sound_check, babyface, go, toptext ;
	
	ViewObject dialogback, button_yes, button_no;
	
	private PointF DOWN_POINT;
	OpenGLCounter shapes_counter, amount_counter;
	
	private int game_type = 0;
	
	private boolean  SOUND = true, MUSIC = true;
	/**
	 * Current shape and amount choices; onDown keeps them within 1–6 and 3–20, and they reach
	 * preferences only when a game starts.
	 */
	private int SHAPE_COUNT=3;
	private int AMOUNT_COUNT =10;
	
	public int soundID;
	
	IntroDrawer ind;
	/**
	 * Blocks touch handling until onSurfaceChanged has built the textures, objects and sounds.
	 */
	private boolean BUSY = true;
	
	Context context;
	
	/**
	 * Fade-to-black length in ms; the fade in from black at startup takes twice this.
	 */
	private static final long BFADE_TIMER = 500;
	/**
	 * While set, touches are ignored and the black overlay's alpha climbs to 1 and stays there.
	 */
	public boolean BFADING = false;
	/**
	 * Starts true so the first frames fade in from black; it shares BFADE_TIME with the fade to
	 * black.
	 */
	private boolean BFADING_IN = true;
	private long BFADE_TIME = 0;
	
	/**
	 * Shows the continue dialog; its buttons respond only once neither dialog fade flag is set.
	 */
	public boolean DIALOG_MENU = false;
	private boolean DIALOG_FADING_IN = false;
	private boolean DIALOG_FADING_OUT = false;
	/**
	 * Dialog fade length in ms, e.g. after 75 ms of fade-in the alpha is 0.5.
	 */
	private static final long DIALOG_TIMER = 150;
	private long DIALOG_TIME = 0;
	
	private Random ran = new Random();
	
	/**
	 * Alpha lost per frame, not per ms, so a sparkle starting at 0.5 goes negative after 34 frames
	 * and one at 1.0 after 67.
	 */
	private static final float D_SPARKLE = 0.015f;
	/**
	 * Sparkle size as a share of the shorter layout side, e.g. 0.03*720 = 21.6 px.
	 */
	private static final float SPARKLE_FAC = 0.03f;
	private float SPARKLE_SIZE;
	private static final int SPARKLE_COUNT = 20;	
	
	int [] textureIDs = new int [TEX_COUNT];
		
	/**
	 * Number of drifting shape sprites kept alive in letters.
	 */
	private static final int num_count = 10;
	
	 /**
	  * Bounds past which a drifting sprite is replaced: 40% beyond each layout edge, wider than
	  * the 20% spawn margin so a new sprite never starts outside it.
	  */
	 RectF box;
	 
	ArrayList <SpeedObject> letters = new ArrayList <SpeedObject> ();
	ArrayList <ViewObject> sparkles = new ArrayList <ViewObject> ();
	
	float object_size;
	public SoundPool soundPool;
	/**
	 * Set by the SoundPool once any sample finishes loading; PlaySound stays silent until then.
	 */
	public boolean loaded =false;

	/**
	 * Sample IDs from SoundPool.load, indexed by the id PlaySound takes: 0 for clicka, 1 for
	 * clickb.
	 */
	public ArrayList <Integer> SoundMap;
	SharedPreferences pref;
		
	public IntroRenderer(Context con)
	{
		context =con;		
		res  =context.getResources();
		
		// The context must be the MainActivity, whose preferences field supplies the stored
		// settings; any other Context fails this cast.
		pref =((MainActivity) context).preferences;
				
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );
		
		gl.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f ); 
		gl.glShadeModel( GL10.GL_FLAT );
				
		// The menu is flat 2D, so depth testing stays off and layering comes only from draw order
		// in onDrawFrame.
		gl.glDisable( GL10.GL_DEPTH_TEST );
		gl.glEnable( GL10.GL_TEXTURE_2D );
		
		gl.glDisable( GL10.GL_LIGHTING );
		
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		trueheight = height;
		
		// Layout height is 90% of the surface; every menu row is placed within it, measured from
		// the bottom.
		scr_h = height*0.9f;
		scr_w = width;
		
		hh = scr_h*0.5f;
		hw = scr_w*0.5f;
		
		// IntroDrawer paints the bitmaps loadTextures uploads, so it must exist first, and it is
		// rebuilt for each new size.
		ind = new IntroDrawer(context, scr_w, scr_h);
		
		gl.glViewport(0, 0, width, height);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();		
		// One GL unit is one pixel with the origin at the bottom-left, which is why onTouchEvent
		// flips y.
		gl.glOrthof(0, width, 0, height, 0, 1);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glEnable( GL10.GL_BLEND );
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// In fixed point 1<<16 is 1.0, so the vertex colour starts as opaque white.
		gl.glColor4x( 1<<16 , 1<<16, 1<<16, 1<<16  );		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// Order matters: loadTextures needs ind and sets SPARKLE_SIZE, InitObjects uses
		// SPARKLE_SIZE for sparkles, and BUSY is cleared last so touches only count once all three
		// are done.
		loadTextures(gl, context); 
		
		InitObjects();
		
		InitSound();
		
		System.gc();
		
		BUSY = false;
	}
	
	private long startTime = System.currentTimeMillis();
	private static final int MAX_FPS =  60;	
	/**
	 * 1000/60 in integer math gives 16 ms, so the cap is about 62 frames per second.
	 */
	private static final long FRAME_TIME = 1000 /  MAX_FPS;
	
	@Override
	public void onDrawFrame(GL10 gl)
	{		
		long time = System.currentTimeMillis();
        long delta = time - startTime;
        // If the last frame finished early, sleep out the rest and treat delta as exactly
        // FRAME_TIME; e.g. after 5 ms the thread sleeps 11 ms and delta becomes 16. Longer frames
        // keep their real delta, so motion stays time-based.
        if (delta < FRAME_TIME)
        {
                try
				{
					Thread.sleep(FRAME_TIME - delta);
					delta = FRAME_TIME;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
        }
        // Taken after the sleep, so the next delta covers this frame's drawing plus any wait.
        startTime = System.currentTimeMillis();
		
		//Slide and then draw
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT); 
				
		
		PureDraw(gl, background,true);
		// Texture 10, the shape atlas, is bound once for the whole letter batch, which draws with
		// load false.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[10]);
		int letter_size = letters.size();
		
		for (int i =0; i < letter_size; i++)
		{
				// Slide moves each sprite by delta ms times its per-ms speed.
				letters.get(i).Slide(delta);
				
				//Draw
				PureDraw(gl,letters.get(i),false);
		}
		
		// Walk backwards so removing index i does not shift sprites not yet checked; the
		// replacement is appended past i, is not checked this frame, and keeps the count at
		// num_count.
		for (int i= letter_size-1; i >=0 ; i--)
		{
			if (outBox(letters.get(i)))
			{
				letters.remove(i);
				addObject();
			}
		}
		
		// Taken before expired sparkles are removed, so refills use last frame's count and arrive
		// a frame late; e.g. 20 at the start with 2 expiring adds none now and 2 next frame.
		int sparkle_size = sparkles.size();
		
		for ( int i= sparkle_size-1; i >=0 ; i--)
		{
			sparkles.get(i).a = sparkles.get(i).a - D_SPARKLE ;
			
			if (sparkles.get(i).a< 0)
			{
				sparkles.remove(i);
			}
		}
		
		if (sparkle_size <SPARKLE_COUNT)
		{
			int amount = SPARKLE_COUNT - sparkle_size;
			
			for (int i =0; i < amount; i++)
			{
				addSparkle();
			}
		}
	
		// Menu layers draw back to front after the sprites: buttons, checks, arrows, counter
		// digits, then the face, top text and go button on top.
		PureDraw(gl, type, true);
		
		PureDraw(gl, type_logo, true);
		PureDraw(gl, shapes, true);
		PureDraw(gl, amount, true);
		PureDraw(gl, sound, true);
		PureDraw(gl, music, true);
			
		PureDraw(gl, music_check, true);
		PureDraw(gl, sound_check, true);
		
		PureDraw(gl, ml, true);
		PureDraw(gl, sl, true);
		PureDraw(gl, nl, true);
		PureDraw(gl, mr, true);
		PureDraw(gl, sr, true);
		PureDraw(gl, nr, true);
		
		// Each counter has two digit blocks; TimerDraw skips a block that is not visible.
		TimerDraw(gl, shapes_counter.blocks.get(0));
		TimerDraw(gl, shapes_counter.blocks.get(1));
		TimerDraw(gl, amount_counter.blocks.get(0));
		TimerDraw(gl, amount_counter.blocks.get(1));
		
		PureDraw(gl, babyface, true);
		PureDraw(gl, toptext, true);
		PureDraw(gl, go, true);
	
		// Sparkles share texture 18, bound once, and sit above the menu but below the dialog and
		// fades.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[18]);
		
		int size = sparkles.size();
		for (int i=0; i< size ; i++)
		{
			PureDraw(gl, sparkles.get(i), false);
		
		}
		
		if (DIALOG_MENU)
		{
			// Fade-in raises all three dialog parts together from 0 to 1 over DIALOG_TIMER, then
			// clears its flag and timer so the buttons start responding.
			if ( DIALOG_FADING_IN)
			{
				DIALOG_TIME +=delta;
				
				float dial_alpha =1;
				
				if (DIALOG_TIME< DIALOG_TIMER)
				{
					dial_alpha = ( ((float)DIALOG_TIME)/DIALOG_TIMER);
				} else
				{
					DIALOG_FADING_IN = false;
					DIALOG_TIME = 0;
				}
				
				dialogback.a = dial_alpha;
				button_yes.a = dial_alpha;
				button_no.a = dial_alpha;
			}
			
			// Mirror of the fade-in: alpha drops from 1 to 0, and when it ends the dialog is
			// hidden altogether.
			if (DIALOG_FADING_OUT)
			{
				DIALOG_TIME +=delta;
				
				float dial_alpha =0;
				
				if (DIALOG_TIME< DIALOG_TIMER)
				{
					dial_alpha = 1-( ((float)DIALOG_TIME)/DIALOG_TIMER);
				}
				else
				{
					DIALOG_FADING_OUT = false;
					DIALOG_MENU =false;
					DIALOG_TIME = 0;
					dial_alpha = 0f;
				}
				
				dialogback.a = dial_alpha;
				button_yes.a = dial_alpha;
				button_no.a = dial_alpha;
				
			}
			
			PureDraw(gl, dialogback, true);
			PureDraw(gl, button_yes, true);
			
			PureDraw(gl, button_no, true);
		
		}
		
		
		// Fade to black over everything: alpha is BFADE_TIME/500, e.g. 0.5 after 250 ms, then
		// holds at 1 with no flag cleared here.
		if (BFADING)
		{
			BFADE_TIME +=delta;
			
			if (BFADE_TIME< BFADE_TIMER)
			{
				black.a = (float)BFADE_TIME/BFADE_TIMER;
			} else
			{
				black.a = 1;		
			}
			PureDraw(gl, black, true);
		}
		
		// Startup fade from black over 1000 ms, e.g. alpha 0.75 after 250 ms; the end resets
		// BFADE_TIME so a later fade to black starts from zero.
		if (BFADING_IN)
		{
			BFADE_TIME +=delta;
			
			if (BFADE_TIME< BFADE_TIMER*2)
			{
				black.a = 1-( (float)BFADE_TIME/(BFADE_TIMER*2));
			} else
			{
				black.a = 0;
				BFADING_IN = false;
				BFADE_TIME = 0;
			}
			
			PureDraw(gl, black, true);
		}
	}

	private void InitObjects()
	{
		// A later surface change builds everything again, in place of what the last one built.
		letters.clear();
		sparkles.clear();
		
		// Dialog first: it needs only the screen sizes and stays hidden until DIALOG_MENU is set.
		InitDialogMenu();
		
		// The fades cover the full height, not only the layout's 90%.
		black = new ViewObject(scr_w, trueheight, false);
		black.Move(scr_w*0.5f, trueheight*0.5f);
		black.tex = 2;
		black.a =1;
		
		// outBox compares sprite centres against these four sides, with top above bottom in the GL
		// frame.
		box = new RectF();
		box.left = -0.4f*scr_w;		
		box.right = 1.4f*scr_w;
		
		box.bottom = -0.4f*scr_h;		
		box.top = 1.4f* scr_h;
		
		background = new ViewObject(0,0, false);
		// Texture coordinates are the screen size over background_pot, and texture 0 uses
		// GL_REPEAT, so the pattern tiles rather than stretching once.
		background.setTexC(scr_w/ind.background_pot, trueheight/ind.background_pot);
		background.scale(hw, trueheight*0.5f);		
		background.Move(hw, trueheight*0.5f);
		
		
		
		background.tex = 0;
		
		float b_h = scr_h*0.1f;
		
		// Row spacing is 70% of the layout height over six steps; e.g. scr_h 1000 gives dh about
		// 116.7, putting type at 733, shapes 617, amount 500, sound 383, music 267 and go near
		// 115.
		float dh = 0.7f*scr_h/6;
		
		type = new ViewObject(1.5f*hw, b_h, true);
		type.Move(hw, hh+2*dh);
		type.tex = 7;
		
		// The stored game type is read here and applied by setGameType once type_logo exists.
		game_type = pref.getInt("GAMETYPE", 0);
		
		float logo_h = scr_h*0.1f;
		
		type_logo = new ViewObject(4*logo_h, logo_h, true);
		type_logo.Move(hw,  hh+2*dh);
		
		type_logo.tex = 12;
		
		setGameType(game_type);
		
		shapes = new ViewObject(1.5f*hw, b_h, true);
		shapes.Move(hw,hh+dh);
		shapes.tex = 6;
		
		amount =  new ViewObject(1.5f*hw, b_h, true);
		amount.Move(hw,hh);
		amount.tex = 5;
		
		sound = new ViewObject(1.5f*hw, b_h, true);
		sound.Move(hw,hh-dh);
		sound.tex = 4;
		
		music = new ViewObject(1.5f*hw, b_h, true);
		music.Move(hw,hh-2*dh);
		music.tex = 3;
		
		// Check boxes sit on the sound and music rows, one box width in from 87.5% of the screen
		// width.
		float check_x = 0.875f*scr_w-b_h;
		music_check = new ViewObject(b_h,b_h, true);
		music_check.Move(check_x,hh-2*dh);
		music_check.tex = 15;
		
		sound_check = new ViewObject(b_h,b_h, true);
		sound_check.Move(check_x,hh-dh);
		sound_check.tex = 15;
		
		float a_s = 0.1f*scr_h;
		
		// Minus arrows sit left of the plus arrows on the shapes and amount rows; dl lifts every
		// minus arrow by 9% of its size.
		float ch_x = 0.875f*scr_w-1.8f*b_h;
		float ch_x2= 0.875f*scr_w-0.5f*b_h;
		
		float dl = 0.09f*a_s;
		
		ml = new ViewObject(a_s,a_s, true);
		ml.Move(ch_x,hh+dh+dl);
		ml.tex = 16;
		
		sl = new ViewObject(a_s,a_s, true);
		sl.Move(ch_x,hh+dl);
		sl.tex = 16;
		
		nl = new ViewObject(a_s,a_s, true);
		// Type arrows sit at the ends of the type row, using music's scale since all row buttons
		// are built with one size.
		nl.Move(hw-music.scale[0]+0.5f*a_s, hh+2*dh+dl);
		nl.tex = 16;
		
		mr = new ViewObject(a_s,a_s, true);
		mr.Move(ch_x2,hh+dh);
		mr.tex = 17;
		
		sr = new ViewObject(a_s,a_s, true);
		sr.Move(ch_x2,hh);
		sr.tex = 17;
		
		nr = new ViewObject(a_s,a_s, true);
		nr.Move(hw+music.scale[0]-0.5f*a_s, hh+2*dh);
		nr.tex = 17;
		
		// Counters are anchored right of their row centres by half the row's scale; these starting
		// values are replaced by the stored ones below.
		shapes_counter = new OpenGLCounter (0.1f*scr_h, 2, new PointF(shapes.translate[0]+0.5f*shapes.scale[0],
						shapes.translate[1]), 1);
		amount_counter = new OpenGLCounter (0.1f*scr_h, 2, new PointF(amount.translate[0]+0.5f*amount.scale[0],
						amount.translate[1]), 1);
		
		shapes_counter.setNum(3);
		amount_counter.setNum(10);
				
		toptext = new ViewObject(scr_w,0.2f*scr_h, true);
		toptext.Move(hw, scr_h-0.1f*scr_h);
		toptext.tex = 8;
		
		float size = 0.3f*scr_w;
		//babyface
		babyface = new ViewObject(size,size, false);
		babyface.Move(0.5f*size, scr_h-0.5f*size);
		babyface.tex = 9;
		
		//GO button
		size = 0.15f*scr_h;
		go = new ViewObject(size,size, true);
		go.Move(hw, hh-3.3f*dh);
		go.tex = 13;
		
		
		
		// Read only after the check objects exist, since setSound and setMusic change their
		// textures; this also writes the same values straight back to preferences.
		SOUND=pref.getBoolean("SOUND", true);
		MUSIC=pref.getBoolean("MUSIC", true);
		
		setSound(SOUND);
		setMusic(MUSIC);
			
		AMOUNT_COUNT = pref.getInt("AMOUNT", 10);
		SHAPE_COUNT	= pref.getInt("SHAPES", 3);
		
		shapes_counter.setNum(SHAPE_COUNT);
		amount_counter.setNum(AMOUNT_COUNT);
		
		// Sparkles come last because addSparkle places them around the rows built above.
		for (int i =0; i < num_count; i++)
		{
			addObject();
		}
		
		for (int i =0; i < SPARKLE_COUNT; i++)
		{
			addSparkle();
		}
		
		CANMOVE = true;
		

	}
	
	/**
	 * Each new SpeedObject places itself on a random edge with a random speed in its constructor,
	 * so adding it is all that is needed.
	 */
	private void addObject()
	{
		SpeedObject t = new SpeedObject(0,0,false);
		letters.add(t);
	}
	
	/**
	 * Divides size by 2 to the power floor(log2 size)+1; e.g. 100 gives 100/128 = 0.78125. A size
	 * of 0 gives 0/0, which is NaN in float math.
	 */
	public float rat(int size)
	{
		float p = size;
		return p/(int)( Math.round( Math.pow( 2, Math.floor( (Math.log(size)/Math.log(2)) ) + 1) ) ); 
	}
	
	/**
	 * Only presses count, and none while BUSY or fading to black; false is returned in every case.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{	    
		
		if (!BUSY && !BFADING)
		{
			switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN :	
		    	// Flip y from the screen's top-left origin to GL's bottom-left, e.g. height 1200
		    	// and y 100 give 1100.
		    	onDown(event.getX(), trueheight -event.getY());
		    	break;
		    case MotionEvent.ACTION_UP :	    	
		    	 
		    	//Do nothing
		    	break;
		}
		}

		
	    return false;
	}
	
	/**
	 * Hit tests run in a fixed order and at most one control in the first chain acts per press;
	 * every accepted tap plays sample 0 even when a limit blocks the change.
	 */
	private void onDown(float x, float y)
	{
		DOWN_POINT = new PointF( x, y);
		
		if (sound_check.inRect(DOWN_POINT))
		{        	//setSound
			
			SOUND = (SOUND) ? false : true;
			setSound(SOUND);
			PlaySound(0,1);
		}
		else
			if(music_check.inRect(DOWN_POINT))
			{
				MUSIC = (MUSIC) ? false : true;
				setMusic(MUSIC);
				PlaySound(0,1);
			}
			else
				if(sl.inRect(DOWN_POINT))
				{
					// Amount never goes below 3 or above 20 here.
					if (AMOUNT_COUNT>3)
					{	setAmount(AMOUNT_COUNT-1);}
					
					PlaySound(0,1);
				}
				else
					if(sr.inRect(DOWN_POINT))
					{
						
						if (AMOUNT_COUNT<20)
					{ setAmount(AMOUNT_COUNT +1);}
						PlaySound(0,1);
					}
					else 
						if(nr.inRect(DOWN_POINT))
						{
							// With two game types, both type arrows simply toggle between 0 and 1.
							game_type = (game_type+1)%2;
							
							setGameType(game_type);
							PlaySound(0,1);
						}
						else
							if(ml.inRect(DOWN_POINT))
							{
								// Shape count stays within 1–6.
								if (SHAPE_COUNT>1)
								{setShapes(SHAPE_COUNT-1);}
								PlaySound(0,1);
							}
							else
								if(mr.inRect(DOWN_POINT))
								{ 
									if (SHAPE_COUNT<6)
									{setShapes(SHAPE_COUNT+1);}
									
									PlaySound(0,1);
								}
								
								else
									if(nl.inRect(DOWN_POINT))
									{
										game_type = (game_type+1)%2;
										setGameType(game_type);
										PlaySound(0,1);
									}
									else
										if (go.inRect(DOWN_POINT))
										{
											PlaySound(0,1);
											
											// SAVED marks a resumable session: if set, the dialog
											// asks; if not, the chosen counts are stored, SAVED is
											// cleared and the game starts with the current type.
											boolean saved = pref.getBoolean("SAVED", false);
											
											if (saved)
											{
												DIALOG_FADING_IN = true;
												DIALOG_MENU =true;
											} else
											{
												  SharedPreferences.Editor edit = pref.edit();
												  edit.putBoolean("SAVED", false);
												  edit.putInt("AMOUNT", AMOUNT_COUNT);
												  edit.putInt("SHAPES", SHAPE_COUNT);
												  edit.commit();
												  
												  ((MainActivity) context).runOnUiThread(new Runnable() {
														public void run()
														{
															((MainActivity) context).startGame(game_type);
														}
													});
											}
										}
		
		
		// Dialog buttons answer only when fully shown; the press that opens it has
		// DIALOG_FADING_IN set and so cannot reach them.
		if (DIALOG_MENU && !DIALOG_FADING_IN && !DIALOG_FADING_OUT)
		{
			// New: discards the saved session the same way as a go press with nothing saved.
			if (button_no.inRect(DOWN_POINT))
			{
				PlaySound(0,1);
				
				  SharedPreferences.Editor edit = pref.edit();
				  edit.putBoolean("SAVED", false);
				  edit.putInt("AMOUNT", AMOUNT_COUNT);
				  edit.putInt("SHAPES", SHAPE_COUNT);
				  edit.commit();
				
				  ((MainActivity) context).runOnUiThread(new Runnable() {
						public void run()
						{
							((MainActivity) context).startGame(game_type);
						}
					});
			}
			else
				if (button_yes.inRect(DOWN_POINT))
				{
					PlaySound(0,1);
					
					((MainActivity) context).runOnUiThread(new Runnable() {
						public void run()
						{
							((MainActivity) context)
							.startGame(pref.getInt("GAMETYPE", 0));
						}
					});
				}
		}
	}
	
	
	
	/**
	 * Fills each slot: 0 background with repeat wrap, 2 black, 3–7 row buttons, 8 and 31 top text,
	 * 9 a raw image, 10 shape atlas, 11–12 type logos, 13 go, 14–15 check off and on, 16–17 minus
	 * and plus, 18 sparkle, 19 dialog, 20–29 digits 0–9, 32–33 dialog buttons; other slots get a
	 * 1x1 dummy.
	 */
	public void loadTextures( GL10 gl, Context context )
    {
		float but_w = 0.35f*scr_w;
		float but_h = 0.08f*scr_h;
		
		Bitmap dummy = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		
		// Frees the last surface's names in case the context is the same.
		gl.glDeleteTextures( TEX_COUNT, textureIDs, 0 );
		// On the first call the array holds only zeros, which glDeleteTextures ignores.
		textureIDs = new int[TEX_COUNT];
		gl.glGenTextures( TEX_COUNT, textureIDs, 0 ); // Generate texture IDs
		
		// Set here because the sparkle bitmap and later addSparkle both use it.
		SPARKLE_SIZE = SPARKLE_FAC*Math.min(scr_w, scr_h);
		
		for (int i=0; i < TEX_COUNT; i++)
		{
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[i]);
			
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR ); 
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR ); 
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE ); 
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE ); 
			
				//Load a bitmap to represent the texture
				Bitmap bitmap = null;
				int resourceID = 0;
				// Marks the shared dummy bitmap, which must not be recycled since every unlisted
				// slot reuses it.
				boolean dumm = false;
				
				switch (i)
				{
				case 0:
					bitmap = ind.CreateBackground();
					break;
				case 7:
					bitmap = ind.drawButton(1.5f*hw, 0.1f*scr_h, "", Color.parseColor("#faf700"), false);
					break;
					
				case 4:
					bitmap=ind.drawButton(1.5f*hw, 0.1f*scr_h, res.getString(R.string.sound), 
							Color.parseColor("#fb8109"), false);
					
					break;
				case 3:
					bitmap = ind.drawButton(1.5f*hw, 0.1f*scr_h, res.getString(R.string.music), 
							Color.RED, false);
					break;
				case 2:
					bitmap = ind.CreateBlack();
					break;
				case 5:
					bitmap = ind.drawButton(1.5f*hw, 0.1f*scr_h, res.getString(R.string.amount), Color.parseColor("#008000"), false);
					break;
					
				case 6:
					bitmap = ind.drawButton(1.5f*hw, 0.1f*scr_h, res.getString(R.string.shapes), Color.parseColor("#0000c0"), false);
					break;
				case 8:
					bitmap = ind.CreateTopText();
					break;
					
				case 9:
					resourceID  = R.raw.babyfaceskew;
					break;	
					
				case 10:
					bitmap = ind.getBackShapeAtlas();
					break;
					
				case 11:
					bitmap = ind.getShapeLogo(0.1f*scr_h);
					break;
					
				case 12:
					bitmap = ind.getFarmLogo(0.1f*scr_h);
					break;
					
				case 13:
					bitmap = ind.drawGo(0.15f*scr_h);
					break;
					
				case 14:
					bitmap = ind.Check(0.1f*scr_h, false);
					break;
				
				case 15:
					bitmap = ind.Check(0.1f*scr_h, true);
					break;
					
				case 16:
					bitmap = ind.drawNum(0.1f*scr_h, "-", true);
					break;
					
				case 17:
					bitmap = ind.drawNum(0.1f*scr_h, "+", true);
					break;
					
				case 18:
					bitmap = ind.getSparkle(SPARKLE_SIZE);
					break;
					
				case 31:
					bitmap = ind.CreateTopText();
					break;
					
				case 19:
					bitmap= ind.CreateDialogBackground("Continue last session?");
					break;
					
				case 32:
					bitmap = ind.drawButton(but_w, but_h, "Continue", res.getColor(R.color.blue), true);
					break;
					
				case 33:
					bitmap = ind.drawButton(but_w, but_h, "New", Color.RED, true);
					break;
					    
				default:
					dumm = true;
					bitmap = dummy;
					break;
				}
				
				//Num
				if (i>=20 && i < 30)
				{
					bitmap = ind.drawNum( 0.1f* scr_h, String.valueOf(i-20),false);
				}
				
				if (i == 0)
				{
					gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT ); 
					gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT ); 
				}
				
				// Slot 9 is decoded from the raw resource chosen in the switch; the stream is
				// closed even if decoding fails.
				if (i == 9)
				{
					// Get an image from the resources
					
					InputStream is = context.getResources() .openRawResource(resourceID);
					
					try
					{
						bitmap = BitmapFactory.decodeStream(is, null, null);
					}
					finally
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							throw new RuntimeException(e);
						}
					}
				}
				
				// GLUtils copies the bitmap into the bound texture, so it can be recycled
				// afterwards; glGetError clears any error flag left by the upload.
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
				gl.glGetError();
				
				if (!dumm)
				{
					bitmap.recycle(); 
				}
			}
		}
    }
	
	/**
	 * Resets the model-view matrix, then moves to the object's translate and scales by its scale,
	 * so no transform carries over between objects.
	 */
	private void PureDraw(GL10 gl, ViewObject in, boolean load)
	{
		gl.glLoadIdentity();
		gl.glTranslatef(in.translate[0], in.translate[1], 0);
		gl.glScalef(in.scale[0],in.scale[1], 1f);
		
		in.draw(gl,textureIDs[in.tex],load);
	}
	
	/**
	 * Picks the digit texture by offsetting num into slots 20–29, so num must be 0–9.
	 */
	private void TimerDraw(GL10 gl, TimerView in)
	{
		if (in.visible)
		{
			gl.glLoadIdentity();
			gl.glTranslatef(in.translate[0], in.translate[1], 0);
			gl.glScalef(in.scale[0],in.scale[1], 1f);
			
			in.draw(gl,textureIDs[in.num+20]);
		}
	}
	
	
	
	/**
	 * Can run again on each surface change, so an older pool is released first; SoundMap order
	 * fixes the ids PlaySound takes.
	 */
	public void InitSound()
	{
		SoundMap = new ArrayList<Integer>();
		
		((MainActivity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//Normal sound manager
		
		if (soundPool != null)
		{
			soundPool.release();
		}
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		// Any finished sample sets loaded; neither the status nor which sample it was is checked.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool sPool, int sampleId,
					int status)
			{
				loaded = true;
			}
		});
		
		SoundMap.add(soundPool.load(context, R.raw.clicka, 1));
		SoundMap.add(soundPool.load(context, R.raw.clickb, 1));		
	}
	
	/**
	 * Does nothing with sound off or before any sample has loaded. Volume is the stream's current
	 * over max level, e.g. 7 of 15 gives about 0.47 on both channels; speed is the playback rate,
	 * 1 being normal.
	 */
	private void PlaySound(final int id, final float speed)
	{
		if (this.SOUND)
		{
		 AudioManager mgrAudio = (AudioManager)context.getSystemService(
					Context.AUDIO_SERVICE);
			float actualVolume = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final float volume = (actualVolume / maxVolume);
			
			if (loaded)
			{
				((MainActivity) context).runOnUiThread(new Runnable() {
					public void run()
					{
						soundPool.play(SoundMap.get(id), volume, volume, 1, 0, speed);
					}});
			}
		}
	}
	
	/**
	 * Posts the toast to the UI thread so it can be called from the GL thread.
	 */
	public void msg(final String msg_)
	{	 
		((MainActivity) context).runOnUiThread(new Runnable() {
			public void run()
			{
				Toast.makeText(context, msg_, Toast.LENGTH_SHORT).show();	
			}});
	}
	
/**
 * Returns 1 or -1 with equal odds.
 */
private int getSignum()
{
	return ((ran.nextBoolean()) ? 1:-1);	
}

/**
 * True once the sprite's centre leaves box on any side.
 */
private boolean outBox(SpeedObject obj)
{
	return obj.translate[0]> box.right || obj.translate[0] < box.left
			|| obj.translate[1] > box.top || obj.translate[1] < box.bottom;
	
}

/**
 * Speeds are 0.0002–0.0004 of the screen size per ms, e.g. 0.2–0.4 px/ms across 1000 px. One of
 * four edges is picked: the sprite starts 20% beyond it, moves inward across it and drifts either
 * way along it, placed anywhere from -20% to 120% along the edge.
 */
public void SetRandom(SpeedObject obj)
{
	float x_speed = 0.0002f*scr_w*(ran.nextFloat()+1);
	float y_speed = 0.0002f*scr_h*(ran.nextFloat()+1);
	
	float x_pos = scr_w*(ran.nextFloat()*(1.4f) - 0.2f);
	float y_pos = scr_h*(ran.nextFloat()*(1.4f) - 0.2f);
	
	int line_id = ran.nextInt(4);
	
	switch (line_id)
	{
	case 0:
		y_pos = scr_h+ scr_h*0.2f; //top
		y_speed *=-1;
		x_speed *=getSignum();
		break;
		
	case 1:
		y_pos = -0.2f*scr_h; //bottom
		x_speed *=getSignum();
		break;
		
	case 2:
		x_pos = -0.2f*scr_w; //left
		y_speed *=getSignum();
		break;
		
	case 3:
		x_pos = scr_w+ scr_w*0.2f; //right
		x_speed *=-1;
		
		y_speed *=getSignum();
		break;
		
	}
	
	
	obj.v_x = x_speed;
	obj.v_y = y_speed;
	
	obj.translate[0] = x_pos;obj.translate[1] = y_pos;
	
}

/**
 * Drifting shape sprite carrying its velocity in pixels per ms.
 */
private class SpeedObject extends ViewObject
{
	float v_x, v_y;
	
	public SpeedObject(float w, float h, boolean rect)
	{
		super(w, h, rect);
		
		// Scales to a tenth of the width on both axes; setAtlas gets a random index 0–2.
		scale(scr_w*0.1f, scr_w*0.1f);
		SetRandom(this);		
		setAtlas(0.2f*scr_w, ran.nextInt(3), 3);	
	}
	
	public void Slide(long t)
	{
		translate[0] += t*v_x;
		
		translate[1] += t*v_y;
	}
	
	
}

/**
 * Centres a dialog 90% wide and 25% high, with its two buttons below its centre and placed
 * symmetrically about hw.
 */
private void InitDialogMenu()
{
	int w = (int) Math.floor(0.9f*scr_w);
	int h = (int) Math.floor(scr_h*0.25f);
			
	dialogback = new ViewObject(w, h, true);
	dialogback.Move(hw, hh);
	dialogback.tex = 19;
	
	float but_w = 0.35f*scr_w;
	float but_h = 0.08f*scr_h;
	
	button_yes = new ViewObject(but_w, but_h, true);
	button_yes.Move(hw-dialogback.scale[0]*0.43f, hh-dialogback.scale[1]*0.25f);
	button_yes.tex = 32;
	
	button_no = new ViewObject(but_w, but_h, true);
	button_no.scale(button_yes.scale[0], button_yes.scale[1]);
	button_no.Move(hw+dialogback.scale[0]*0.43f, hh-dialogback.scale[1]*0.25f);
	button_no.tex = 33;
}

/**
 * Shows texture 15 when on and 14 when off, and commits the choice to preferences at once.
 */
private void setSound(boolean sound_)
{	
	if (sound_)
	{
		sound_check.tex = 15;	
	}
	else
	{
		sound_check.tex = 14;
	}
	
	  SharedPreferences.Editor edit = pref.edit();
	  edit.putBoolean("SOUND", sound_);
	  edit.commit();
	  
}

private void setMusic(boolean music_)
{	
	if (music_)
	{
		music_check.tex = 15;	
	}
	else
	{
		music_check.tex = 14;
	}
	
	  SharedPreferences.Editor edit = pref.edit();
	  edit.putBoolean("MUSIC", music_);
	  edit.commit();
}

/**
 * Keeps the field and its counter display in step; saving waits until a game starts.
 */
private void setAmount(int a)
{	
	AMOUNT_COUNT = a;
	amount_counter.setNum(a);
}


private void setShapes(int shapes)
{
	SHAPE_COUNT = shapes;
	shapes_counter.setNum(shapes);
}

/**
 * Frees the pool's samples; a new pool comes only from InitSound.
 */
public void killSound()
{
	soundPool.release();
	
}



/**
 * Scale is 50–100% of SPARKLE_SIZE and alpha 0.5–1.0. The sparkle lands within music.scale of the
 * centre of one of five rows picked at random: shapes, amount, sound, music or type.
 */
private void addSparkle()
{
	ViewObject sparkle = new ViewObject(SPARKLE_SIZE, SPARKLE_SIZE, false);
	
	float scale = SPARKLE_SIZE*(1-ran.nextFloat()*0.5f);
	
	sparkle.scale(scale, scale);
	
	sparkle.tex = 14;
	
	sparkle.a = ran.nextFloat()*0.5f +0.5f;
	
	int pos = ran.nextInt(5);
	
	PointF center = new PointF();
	
	switch (pos)
	{
	case 0: center = new PointF(shapes.translate[0], shapes.translate[1]);break;
	case 1: center = new PointF(amount.translate[0], amount.translate[1]);break;
	case 2: center = new PointF(sound.translate[0], sound.translate[1]);break;
	case 3: center = new PointF(music.translate[0], music.translate[1]);break;
	case 4: center = new PointF(type.translate[0], type.translate[1]);break;
	}
	
	float x =  center.x+ ((ran.nextBoolean()) ? 1 : -1)*ran.nextFloat()*music.scale[0];
	float y =  center.y+ ((ran.nextBoolean()) ? 1 : -1)*ran.nextFloat()*music.scale[1];
	
	sparkle.Move(x, y);
	
	sparkles.add(sparkle);	
}

/**
 * Type 0 shows logo slot 11; any other value shows slot 12.
 */
private void setGameType(int g)
{
	type_logo.setTex((g == 0) ? 11 : 12); 
}

}
