/*
 * Runs a drag-and-drop farm game on an OpenGL ES 1.x surface: textured shapes are scattered over a
 * farm scene, and the player drags each one onto its matching home, where it fades out and is
 * removed. The GL thread calls onSurfaceChanged, which builds the drawer, loads every texture,
 * then creates objects and sounds. It also calls onDrawFrame, which slides clouds, ages sparkles
 * and advances the return, enter and black-fade animations on one frame clock. Touch input passed
 * to onTouchEvent writes the same fields (GRABBED_ID, TARGET_POINT, DIFF_POINT and the state
 * flags), so a grab begun in onMove is finished by an animation in onDrawFrame. When the last
 * shape enters, the screen fades to black and the activity is asked to close; putSave and getSave
 * keep shapes in SharedPreferences between runs.
 */
package drasanex.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

/**
 * Texture slot numbers double as ViewObject.tex values: 0 background, 1 cloud, 2 black overlay, 3
 * to 8 draggable shapes, 14 sparkle, 23 to 28 homes, and scenery from 29 up.
 */
public class FarmRender implements GLSurfaceView.Renderer  {
	public ArrayList<Integer> SoundMap;
	private static final float SIZE_RATIO = 0.1F;
	private static final	int MAX_FPS = 60;
	/**
	 * Integer division gives 16 ms, so pacing aims at about 62 frames a second.
	 */
	private static final	long FRAME_TIME =  (1000L / MAX_FPS);
	private static final long BFADE_TIMER = 500L;

	private float scr_w,scr_h,hw,hh,SPARKLE_SIZE;
	private int SHAPES;
	private boolean CANMOVE = false; //is dragging a shape possible
	private boolean RETURNING = false; //the shape is currently returning
	private long RETURN_TIME = 0L; //for how long the shape is on the way back
	private static final float RETURN_TIMER = 500; //how long it can take the shape to return
	private boolean ENTERING = false; //the shape is currently entering a target
	private long ENTER_TIME = 0L; //for how long the shape is entering a house
	private static final float ENTER_TIMER = 500; //how long it can take the shape to enter
	private int GRABBED_ID = -1; //which shape is currently grabbed
	private boolean KILLING = false; //kill signal already sent
	private boolean SOUND = true;
	private boolean MUSIC = true;
	/**
	 * Stays true until onSurfaceChanged has built everything, so touches are ignored before any
	 * objects exist.
	 */
	private boolean BUSY = true;
	ViewObject black; //black fade overlay
	boolean BFADING = false; //fade out underway
	private boolean BFADING_IN = true;
	private long BFADE_TIME = 0L; //time underway for fade
	private PointF DOWN_POINT = new PointF();
	private PointF MOVE_POINT = new PointF();
	private PointF DIFF_POINT = new PointF();
	private PointF TARGET_POINT = new PointF();
	private Random ran = new Random();
	/**
	 * PureDraw indexes this with ViewObject.tex, and loadTextures replaces the array on every
	 * surface change.
	 */
	int[] textureIDs = new int[ TEX_COUNT ]; //Amount of Textures to load
	private MediaPlayer mp;
	private final static int TEX_COUNT = 36;
	private ArrayList<SpeedObject> letters = new ArrayList<SpeedObject>(); //clouds
	private ArrayList<ViewObject> objs = new ArrayList<ViewObject>(); //shapes
	private ArrayList<ViewObject> Surroundings = new ArrayList<ViewObject>();
	private ArrayList<ViewObject> Targets = new ArrayList<ViewObject>();
	/**
	 * Holds the centre of each home in the same order as Targets; index i is the home for a shape
	 * whose tex is i + 3.
	 */
	private ArrayList<PointF> points = new ArrayList<PointF>();
	private ArrayList<ViewObject> sparkles = new ArrayList<ViewObject>();      //all sparkles
	private static final int num_count = 6;
	private static final float size_fac = 0.2f;
	private static final float D_SPARKLE = 0.012f;
	private static final int SPARKLE_COUNT = 5;
	private static final float SPARKLE_FAC = 0.03F;

	public int soundID;
	Context context;
	Resources res;
	public SoundPool soundPool;
	public boolean loaded = false;


	//for animation:
	private long startTime;
	ViewObject background;
	ShapeDrawer ind;
	private float shape_size; //size of a shape
	/**
	 * Both are derived from shape_size in loadTextures.
	 */
	private float DIST, //max distance between pointer and grabbed shape before the shape gets released
	quad; 		//squared radius for grabbing
	SharedPreferences pref;
	private int AMOUNT; //Starting Amount of Shapes
	private int MAX_SPARKLES;
	RectF box;	//Box of where to redraw clouds. At least original scr dimension
	private RectF game_box;

	/**
	 * The music player is created looping but not started; InitObjects starts it only when the
	 * MUSIC preference is on.
	 */
	public FarmRender(Context con){

		mp = MediaPlayer.create(con, R.raw.backgroundsound);
		mp.setLooping(true);

		startTime = System.currentTimeMillis();
		context = con;
		res = this.context.getResources();
		pref = context.getSharedPreferences("BABYBOXV",0);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Sets only fixed GL state; anything that depends on screen size waits for
		// onSurfaceChanged.
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );

		gl.glClearColor( 0f, 0f, 0f, 1f );
		//GL10.GL_SMOOTH, GL10.GL_FLAT
		gl.glShadeModel( GL10.GL_FLAT );
		gl.glDisable( GL10.GL_DEPTH_TEST );
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glDisable(GL10.GL_LIGHTING);

		//clear everything
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {


		scr_h = height;
		scr_w = width;
		hh = scr_h * 0.5f;
		hw = scr_w * 0.5f;

		// The drawer must exist before loadTextures, because texture slots 2, 10, 13 and 14 are
		// produced by it.
		ind = new ShapeDrawer( context, scr_w, scr_h );


		gl.glViewport( 0, 0, width, height );

		// The orthographic projection maps one unit to one pixel with the origin at the bottom
		// left, which is why touch y values are flipped to scr_h - y.
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();



		//orthogonal; pure 2d; left, right; bottom, top; near, far
		gl.glOrthof( 0, width, 0, height, 0, 1 );

		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		gl.glShadeModel( GL10.GL_FLAT );
		//Now specify the type of Alpha Blending
		gl.glEnable( GL10.GL_BLEND );
		// Standard alpha blending, so the fades and sparkles work by changing each object's alpha.
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		gl.glColor4x( 0x10000,0x10000,0x10000,0x10000 );

		gl.glEnable( GL10.GL_TEXTURE_2D );
		// Besides uploading textures, loadTextures reads SHAPES and AMOUNT and computes
		// shape_size, DIST, quad and SPARKLE_SIZE, all of which InitObjects needs, so this order
		// must be kept.
		loadTextures( gl, context );
		//things get initialized here once the screen size is known
		InitObjects();
		InitSound();
		System.gc();


		BUSY = false;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// If only 5 ms have passed, the thread sleeps 11 ms and dt becomes 16. A slower frame
		// passes its real dt, so all animations stay time-based.
		long dt = System.currentTimeMillis() - startTime;
		if( dt < FRAME_TIME ){
			try {
				Thread.sleep( FRAME_TIME - dt );
				dt = FRAME_TIME;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		startTime = System.currentTimeMillis();

		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );

		PureDraw( gl, background, true );
		int size = letters.size();
		for(int i = 0;i<size;i++){
			// The cloud moves before the bounds test, and one that has left box is sent back to
			// the left edge by SetRandom.
			letters.get( i ).Slide( dt );
			PureDraw( gl, letters.get( i ), true );
			if( outBox( letters.get(i) )){
				SetRandom( letters.get( i ) );
			}
		}

		size = Surroundings.size();
		for(int i = 0;i<size;i++){
			PureDraw( gl, Surroundings.get( i ), true );
		}

		size = Targets.size();
		for(int i = 0;i<size;i++){
			PureDraw( gl, Targets.get( i ), true );
		}

		int sparkle_size = sparkles.size();

		//fade sparkles and remove the invisible ones
		for( int i = sparkle_size - 1; i >= 0;i-- ){
			// Walking backwards keeps remove(i) from shifting sparkles not yet visited. At 0.012
			// per frame, a sparkle starting at alpha 0.5 to 1.0 lasts about 42 to 83 frames.
			sparkles.get( i ).a -= D_SPARKLE;
			if( sparkles.get( i ).a < 0 )
				sparkles.remove( i );
		}

		// This count is what gets drawn this frame; sparkles added just below start drawing on the
		// next frame.
		sparkle_size = sparkles.size();

		int objs_size = objs.size();

		// Keeps five sparkles per remaining shape. With no shapes left the target is zero, so
		// addSparkle is never reached with an empty list here.
		if( sparkle_size < objs_size * SPARKLE_COUNT ){
			int extra = SPARKLE_COUNT * objs_size - sparkle_size;
			for( int i = 0;i<extra;i++ )
				this.addSparkle();
		}

		// Ease-out return: fac = (1 - t/500)^2, so at t = 250 ms fac = 0.25 and the shape sits at
		// the target plus a quarter of its starting offset.
		if( RETURNING ){ // Going back to original Spot and not Home yet
			RETURN_TIME += dt;
			if( RETURN_TIME < RETURN_TIMER ){
				float fac = 1f - RETURN_TIME / RETURN_TIMER;
				fac *= fac;
				objs.get( GRABBED_ID ).translate[0] = TARGET_POINT.x + DIFF_POINT.x * fac;
				objs.get( GRABBED_ID ).translate[1] = TARGET_POINT.y + DIFF_POINT.y * fac;
			} else {
				// Snaps exactly onto the target and clears both animation flags, which makes touch
				// input possible again.
				objs.get( GRABBED_ID ).Move( TARGET_POINT.x, TARGET_POINT.y );
				GRABBED_ID = -1;
				RETURN_TIME = 0L;
				RETURNING = false;
				ENTERING = false;
			}
		} else if( ENTERING ){
			// Same easing as the return, but alpha follows fac too, so at t = 250 ms the shape is
			// at a quarter opacity and a quarter of the offset from the home.
			ENTER_TIME += dt;

			if( ENTER_TIME < ENTER_TIMER ){
				float fac = 1f - ENTER_TIME / ENTER_TIMER;
				fac *= fac;
				objs.get( GRABBED_ID ).a = fac ;
				objs.get( GRABBED_ID ).translate[0] = TARGET_POINT.x + DIFF_POINT.x * fac;
				objs.get( GRABBED_ID ).translate[1] = TARGET_POINT.y + DIFF_POINT.y * fac;
			} else {
				// remove(int) removes by index; GRABBED_ID is the last index because onMove moved
				// the grabbed shape to the end.
				objs.remove( GRABBED_ID );
				if( objs.size() == 0 ){
					BFADING = true;
				}
				GRABBED_ID = -1;
				ENTER_TIME = 0L;
				ENTERING = false;
			}
		}

		objs_size = objs.size();
		for(int i = 0;i<objs_size;i++){
			PureDraw( gl, objs.get( i ), true );
		}


		// The sparkle texture is bound once here, and each sparkle is then drawn through PureDraw
		// with load passed as false.
		gl.glBindTexture(GL10.GL_TEXTURE_2D,textureIDs[14]);
		for( int i = 0; i< sparkle_size;i++)
			this.PureDraw(gl, sparkles.get(i), false);

		// Fade-out over 500 ms: at 250 ms the overlay alpha is 0.5 and the music volume is 0.5.
		if( BFADING){
			BFADE_TIME += dt;
			if( BFADE_TIME < BFADE_TIMER){
				float fade = (float)BFADE_TIME /BFADE_TIMER;
				black.a = fade;
				mp.setVolume(1.0f - fade, 1.0f - fade);
			}else{
				black.a = 1.0f;
				mp.setVolume(0.0f, 0.0f);
				// Frames keep coming while the activity closes, so KILLING makes sure the close
				// request is posted only once.
				if(!KILLING){
					KillActivity();
					KILLING = true;
				}
			}
			PureDraw( gl, black, true ); //no sparkles should be visible
		}
		// Fade-in runs over 1000 ms, twice the fade-out time; at 250 ms the overlay alpha is 0.75.
		// It shares BFADE_TIME and resets it to 0 when done, so a later fade-out starts from zero.
		if(BFADING_IN){
			BFADE_TIME += dt;
			if( BFADE_TIME < BFADE_TIMER*2){
				float fade = 1.0f - BFADE_TIME /(BFADE_TIMER*2.0f);
				black.a = fade;
			}else{
				black.a = 0.0f;
				BFADING_IN = false;
				BFADE_TIME = 0L;
			}
			PureDraw( gl, black, true ); //no sparkles should be visible
		}


	}

	/**
	 * Needs the screen size and the values computed in loadTextures, so it runs only from
	 * onSurfaceChanged after them.
	 */
	private void InitObjects(){

		// A later surface change builds everything again, in place of what the last one built.
		letters.clear(); objs.clear(); Targets.clear(); points.clear(); sparkles.clear();

		// Covers the whole screen and starts opaque, so the fade-in in onDrawFrame reveals the
		// scene.
		black = new ViewObject( scr_w, scr_h, false );
		black.Move(scr_w*0.5f,scr_h*0.5f);
		black.tex = 2;
		black.a = 1.0f;

		// d is a tenth of the shorter side, for example 48 on a 480 x 800 screen, and box reaches
		// d beyond the screen on the other three sides.
		float d = SIZE_RATIO * Math.min(scr_w,scr_h);
		box = new RectF();
		// Clouds come in from x = -1.5 * their scale, which is under d (see SetRandom).
		box.left = -1.5f * d;
		box.right = scr_w + d;
		box.bottom = -d;
		box.top = scr_h + d;

		//Background
		background = new ViewObject( 0f, 0f, false );
		background.scale(hw,hh);
		background.Move(hw, hh);
		background.tex = 0;

		SOUND = pref.getBoolean("SOUND", true); //Default is true
		MUSIC = pref.getBoolean("MUSIC", true);
		if(MUSIC){
			mp.start();
		}

		//SetUp Clouds
		for(int i = 0;i<num_count;i++){
			addObject( true );
		}


		// Margins are 20 % of the width on all four sides, including top and bottom; on a 480-wide
		// screen each margin is 96.
		final float box_w = 0.6f;
		game_box = new RectF();
		game_box.left = (scr_w - scr_w*box_w)*0.5f;
		game_box.right = scr_w - game_box.left;
		game_box.bottom = (scr_w - scr_w*box_w)*0.5f;
		game_box.top = scr_h - game_box.bottom;

		//if saved files then please..
		if(pref.getBoolean("SAVED",false)){
			// A saved game restores shapes and overwrites SHAPES and AMOUNT with the saved values;
			// otherwise AMOUNT new random shapes are scattered.
			getSave();
		}else{
			initShapes();
		}
		SHAPES = pref.getInt("SHAPES", 3);
		// The sparkle count follows AMOUNT, not the number of shapes actually restored.
		MAX_SPARKLES = AMOUNT * SPARKLE_COUNT;
		for( int i = 0;i<MAX_SPARKLES;i++)
			this.addSparkle();

		initSurroundings();

		CANMOVE  = true; //at this point shapes can be clicked upon
	}

	/**
	 * The size argument sets only the margin: with size 48 the centre stays 24 px inside every
	 * screen edge.
	 */
	private void AddShape( float size ){
		ViewObject t = new ViewObject( 0f, 0f, false );
		t.scale(SIZE_RATIO*Math.min(scr_w,scr_h), SIZE_RATIO*Math.min(scr_w,scr_h));

		float ds = size * 0.5f;

		float x = ds + ran.nextFloat() * ( scr_w - 2 * ds );
		float y = ds + ran.nextFloat() * ( scr_h - 2 * ds );
		t.Move(x, y);
		// With SHAPES = 3 the texture is 3, 4 or 5, so only the first homes' shapes appear.
		t.tex = ran.nextInt( SHAPES  ) + 3;

		objs.add( t );
	}

	/**
	 * Initial clouds are spread across the width; otherwise they start at the left edge set by
	 * SetRandom.
	 */
	private void addObject( boolean first ){
		SpeedObject t = new SpeedObject( 0f, 0f, false );
		if( first )
			t.translate[0] += ran.nextFloat() * scr_w;

		letters.add(t);
	}

	/**
	 * Always returns false, and ignores input while a return, enter or fade animation is running,
	 * so GRABBED_ID cannot change mid-animation.
	 */
	public boolean onTouchEvent( MotionEvent event ){
		if(!CANMOVE || BUSY || BFADING || RETURNING || ENTERING)  //no input while busy or animating
			return false;
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				// Only the first pointer going down can start a grab.
				if ( event.getActionIndex() == 0 ) {
					this.onDown( event.getX(), scr_h - event.getY() );
				}
				break;
			case MotionEvent.ACTION_MOVE:
				this.onMove( event.getX(), scr_h - event.getY() );
				break;
			case MotionEvent.ACTION_UP:
				this.onUp(event.getX(), scr_h - event.getY());
				break;
		}

		return false;
	}




	//Send back to start object, check possible correction and listen if ENTERING is possible
	private void onUp( float x, float y ) { 
		// Without a grabbed shape, lifting the finger does nothing.
		if(GRABBED_ID != -1) {
			final int id = objs.get( GRABBED_ID ).tex;

			float pos_x = objs.get( GRABBED_ID ).translate[0];
			float pos_y = objs.get( GRABBED_ID ).translate[1];
			final float d = 0.5f * shape_size;	//Space from the screen borders to the object. A safety area.
			boolean CORRECT = false;
			// Example with shape_size 48 (d = 24): a shape dropped at x = 10 gets TARGET_POINT.x =
			// 24, while TARGET_POINT.y keeps the y stored when the shape was grabbed.
			if(pos_x < d) {
				TARGET_POINT.x = d;
				CORRECT = true;
			}else if(pos_x > scr_w-d){
				TARGET_POINT.x = scr_w-d;
				CORRECT = true;			
			}
			if(pos_y < d) {
				TARGET_POINT.y = d;
				CORRECT = true;
			}else if(pos_y > scr_h-d){
				TARGET_POINT.y = scr_h-d;
				CORRECT = true;			
			}
			
			// A correction takes precedence, so a shape near the edge is never tested against the
			// homes.
			if(CORRECT){	//Gets moved nowhere near a target else!
				DIFF_POINT.x = pos_x - TARGET_POINT.x;
				DIFF_POINT.y = pos_y - TARGET_POINT.y;				
				RETURNING = true;
			}
			
			//LOOP TARGETS AND CHECK DISTANCE //
			if(!CORRECT){	//If not corrected, check if target.
				final int points_size = points.size();
				for(int i = 0; i < points_size;i++){
					final float dx = pos_x - points.get(i).x;
					final float dy = pos_y - points.get(i).y;
					if(dx*dx+dy*dy < quad){
						// Points are in initSurroundings order, so a shape with tex 3 matches
						// points index 0, the home with tex 23. Dropped near any other home, the
						// shape flies back to where it was grabbed.
						if(id-3 == i){
							TARGET_POINT.x = points.get(i).x;
							TARGET_POINT.y = points.get(i).y;
							DIFF_POINT.x = dx;
							DIFF_POINT.y = dy;
							ENTERING = true;
							PlaySound(0,1.0f); //playSuccessSound
						}else{
							DIFF_POINT.x = pos_x - TARGET_POINT.x;
							DIFF_POINT.y = pos_y - TARGET_POINT.y;				
							RETURNING = true;
						}
					}
				}
			}
			
			// Dropped away from every home and inside the margins, the shape simply stays where it
			// is released.
			if(!RETURNING && !ENTERING){
				objs.get( GRABBED_ID ).setBorder();
				GRABBED_ID = -1;
			}
			
		}

	}


	/**
	 * Records the press and tries to grab at once, so a tap on a shape grabs it without any
	 * movement.
	 */
	private void onDown( float x, float y ) {
		DOWN_POINT.x = x;
		DOWN_POINT.y = y;
		if(GRABBED_ID == -1)
			this.onMove( x, y );
	}

	/**
	 * The search runs from the end of the list, which is drawn last and therefore on top. The hit
	 * shape is moved to the end so it draws above the others, and GRABBED_ID becomes size - 1, its
	 * new index.
	 */
	private void onMove( float x, float y) {
		if(GRABBED_ID == -1){


			MOVE_POINT.x = x;
			MOVE_POINT.y = y;
			final int size = objs.size();


			for(int i = size -1; i >=0 && GRABBED_ID == -1; i--){

				float dx = objs.get( i ).translate[0] - MOVE_POINT.x;
				float dy = objs.get( i ).translate[1] - MOVE_POINT.y;
				// quad = 0.35 * shape_size squared; with shape_size 48 that is 806.4, a grab
				// radius of about 28 px around the centre.
				if( dx*dx+dy*dy < quad ){
					TARGET_POINT.x =  objs.get( i ).translate[0];
					TARGET_POINT.y = objs.get( i ).translate[1];

					ViewObject t = objs.get( i );
					objs.remove( i );
					objs.add(t);


					GRABBED_ID = size -1;

					DIFF_POINT.x = dx;
					DIFF_POINT.y = dy;
				}

			}

		}else {
			MOVE_POINT.x = x;
			MOVE_POINT.y = y;

			final float dx = objs.get( GRABBED_ID ).translate[0] - MOVE_POINT.x;
			final float dy = objs.get( GRABBED_ID ).translate[1] - MOVE_POINT.y;

			// DIFF_POINT keeps the offset between finger and centre. If the finger gets 0.8 *
			// shape_size ahead on either axis (38.4 px at size 48), the shape is released as if
			// the finger lifted.
			if(  Math.abs(dx) < DIST && Math.abs( dy ) < DIST ){
				objs.get( GRABBED_ID ).translate[0] = DIFF_POINT.x + MOVE_POINT.x;
				objs.get( GRABBED_ID ).translate[1] = DIFF_POINT.y + MOVE_POINT.y;
			}else{ 
				//Activate ENTERING or RETURNING if the distance between the flying shape from mouse gets too large.
				this.onUp(x,y);
			}
		}

	}


	/**
	 * Loads all 36 slots on every surface change. Each slot gets linear filtering and edge
	 * clamping, then either a decoded raw resource, a bitmap from ShapeDrawer, or a 1x1
	 * placeholder.
	 */
	public void loadTextures(GL10 gl, Context context) {
		float longest;
		float shortest;
		if(scr_h > scr_w){
			shortest = scr_w;
			longest = scr_h;
		}else{
			shortest = scr_h;
			longest = scr_w;
		}
		final int WORST = 320;
		final int BAD = 470;
		boolean DOWNSAMPLE = false;
		// A 320 x 480 screen loads at full size (480 >= 470, 320 >= 320), while 240 x 400 decodes
		// every raw image at half resolution.
		if( longest < BAD || shortest < WORST ){
			DOWNSAMPLE = true;
		}
		// A single placeholder is shared by every slot that has no case (11 and 12).
		Bitmap dummy = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

		SHAPES = pref.getInt("SHAPES", 3);
		AMOUNT = pref.getInt("AMOUNT", 10);
		shape_size = SIZE_RATIO*Math.min(scr_w,scr_h);
		DIST = 0.8f * shape_size;
		quad = 0.35f * shape_size * shape_size;
		SPARKLE_SIZE = SPARKLE_FAC * Math.min(scr_w, scr_h);
		
		// Frees the last surface's names in case the context is the same.
		gl.glDeleteTextures( TEX_COUNT, textureIDs, 0 );
		textureIDs = new int[TEX_COUNT];
		gl.glGenTextures( TEX_COUNT, textureIDs, 0 );
		for(int i = 0;i<TEX_COUNT;i++ ){
			// Marks the shared placeholder so it is not recycled and stays usable for later slots.
			boolean dumm = false;
			gl.glBindTexture( GL10.GL_TEXTURE_2D, textureIDs[i] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR );

			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE );


			Bitmap bitmap = null;
			//In order of initiation!
				int ResourceID = 0;
				//chickie = 3
				switch ( i ) {
				case 0:
					//Background
					ResourceID = R.raw.back;
					break;
				case 1:
					//Cloud
					ResourceID = R.raw.cloud;
					break;
				case 2:
					//dim
					bitmap = ind.CreateBlack();
					break;
				case 3:
					//chickie
					ResourceID = R.raw.chicken;
					break;
				case 4:
					//cowie
					ResourceID = R.raw.cow;
					break;
				case 5:
					//piggie
					ResourceID = R.raw.pig;
					break;
				case 6:
					//doggie
					ResourceID = R.raw.dog;
					break;
				case 7:
					//horsie
					ResourceID = R.raw.horsy;
					break;
				case 8:
					//sheepie
					ResourceID = R.raw.sheep;
					break;
				case 9:
					//back
					ResourceID = R.raw.back;
					break;
				case 10:
					bitmap = ind.getBackShapeAtlas();
					break;
				case 13:
					bitmap = ind.CreateShaper(SHAPES);
					break;
				case 14:
					bitmap = ind.getSparkle(SPARKLE_SIZE);
					break;
				case 15: //dim
					bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
					break;
				case 16:
					//chickie
					ResourceID = R.raw.chicken;
					break;
				case 17:
					//cowie
					ResourceID = R.raw.cow;
					break;
				case 18:
					//piggie
					ResourceID = R.raw.pig;
					break;
				case 19:
					//doggie
					ResourceID = R.raw.dog;
					break;
				case 20:
					//horsie
					ResourceID = R.raw.horsy;
					break;
				case 21:
					//sheppie
					ResourceID = R.raw.sheep;
					break;
				case 22:
					//back
					ResourceID = R.raw.back;
					break;
				case 23:
					//chicken
					ResourceID = R.raw.darkchicken;
					break;
				case 24:
					//cow
					ResourceID = R.raw.darkcow;
					break;
				case 25:
					//pig
					ResourceID = R.raw.darkpig;
					break;
				case 26:
					//dog
					ResourceID = R.raw.darkdog;
					break;
				case 27:
					//horsie
					ResourceID = R.raw.darkhorsy;
					break;
				case 28:
					//sheep
					ResourceID = R.raw.darksheep;
					break;										
				case 29:
					//doghound
					ResourceID = R.raw.doghound;
					break;
				case 30:
					//cloud
					ResourceID = R.raw.cloud;
					break;
				case 31:
					//grass
					ResourceID = R.raw.grass;
					break;
				case 32:
					//dirt
					ResourceID = R.raw.dirt;
					break;	
				case 33:
					//straw
					ResourceID = R.raw.straw;
					break;	
				case 34:
					//chickhen
					ResourceID = R.raw.chickhen;
					break;	
				case 35:
					//stable
					ResourceID = R.raw.stable;
					break;										
				default:
					bitmap = dummy;
					dumm = true;
					break;
				}
				//textures that come from raw resources
				if( i <= 1 || i >= 3 && ( i >= 16 | i <= 9 ) ){
					if( DOWNSAMPLE )
						sBitmapOptions.inSampleSize = 2; // down sample x2
					sBitmapOptions.inJustDecodeBounds = false;
					sBitmapOptions.inScaled = false;
					sBitmapOptions.inDither = false;
					sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// byte to bitmap
					InputStream is = context.getResources().openRawResource( ResourceID);
					try {
						bitmap = BitmapFactory
						.decodeStream(is, null, sBitmapOptions);
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
				}

				// set texture
				//TEX_2D, level, bmp, border

				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );

				// Reads and discards the GL error flag so it does not carry over to a later check.
				gl.glGetError();
				// The pixel data has been copied into GL by texImage2D, so the Java bitmap can be
				// freed.
				if(!dumm)
					bitmap.recycle();

			}


		}




	/**
	 * Resets the modelview matrix, so an object's position and size come only from its translate
	 * and scale values.
	 */
	private void PureDraw( GL10 gl, ViewObject in, boolean load ) {
		gl.glLoadIdentity();
		gl.glTranslatef( in.translate[0], in.translate[1], 0 );
		gl.glScalef( in.scale[0], in.scale[1], 1 );
		in.draw( gl, textureIDs[in.tex], load );
	}




	/**
	 * One static options object is reused for every decode in loadTextures.
	 */
	private static BitmapFactory.Options sBitmapOptions
	= new BitmapFactory.Options();



	/**
	 * An inner class, because its constructor needs scr_w and the renderer's SetRandom; the random
	 * size from SetRandom replaces the first scale call.
	 */
	private class SpeedObject extends ViewObject{
		float v_x;
		float v_y;

		public SpeedObject(float w, float h, boolean rect) {
			super(w, h, rect);

			scale(scr_w*0.1f,scr_w*0.1f);
			SetRandom(this);

		}

		/**
		 * Velocity is in pixels per millisecond. v_y is never assigned here, so clouds only drift
		 * to the right.
		 */
		public void Slide( long t ){
			this.translate[0] += t * v_x;
			this.translate[1] += t * v_y;	

		}

	}


	/**
	 * Releases any earlier pool, so repeated surface changes do not pile up pools. The one loaded
	 * sound sits at SoundMap index 0.
	 */
	public void InitSound(){
		SoundMap = new ArrayList<Integer>();		
		((FarmerActivity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if( soundPool != null ) soundPool.release();
		soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0 );
		soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener() {			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;

			}
		});
		SoundMap.add(soundPool.load( context, R.raw.hooray, 1));
	}
	
	/**
	 * Scales playback by the music stream's current volume, for example 10 of 15 gives 0.67. The
	 * sound is skipped until the load listener has set loaded.
	 */
	private void PlaySound(final int id, final float speed){
		if(SOUND){
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 

			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			final float volume = actualVolume / maxVolume; 
			// Is the sound loaded already?

			if (loaded) { 
				((FarmerActivity) context).runOnUiThread( new Runnable() {
					public void run() {
						soundPool.play(SoundMap.get(id), volume, volume, 1, 0, speed);
					}
				});
			}
		}

	}


	/**
	 * Toasts must be shown on the UI thread, so the message is posted there.
	 */
	public void msg(final String msg_ ){
		((MainActivity) context).runOnUiThread( new Runnable() {
			public void run() {
				Toast.makeText( ((MainActivity) context), msg_,
						Toast.LENGTH_SHORT).show();
			}
		});
	}




	/**
	 * A cloud counts as gone once its centre leaves box, which reaches past the screen by the
	 * margins set in InitObjects.
	 */
	private boolean outBox( SpeedObject obj ){
		return ( obj.translate[0] > box.right || obj.translate[0] < box.left || obj.translate[1] > box.top || obj.translate[1] < box.bottom );
	}

	/**
	 * With a 480 shorter side, scaler is 24 to 48 and the cloud is drawn twice as wide as tall. A
	 * speed of 0.01 to 0.06 px/ms moves it 0.16 to 0.96 px per 16 ms frame.
	 */
	public void SetRandom(SpeedObject t){
		float scaler = ( ran.nextFloat() * 0.5f + 0.5f ) * SIZE_RATIO * Math.min( scr_w, scr_h );
		t.scale( 2f * scaler, scaler );
		t.v_x = 0.05f * ran.nextFloat() + 0.01f;
		t.translate[0] = -1.5f * scaler;
		t.translate[1] = ( 0.6f + 0.4f * ran.nextFloat() ) * scr_h;
		t.tex = 1;
	}




	/**
	 * Called from the GL thread, so the close request is posted to the UI thread.
	 */
	private void KillActivity(){
		((FarmerActivity) context).runOnUiThread( new Runnable() {
			public void run() {
				((FarmerActivity) context).KillActivity();
			}
		});
	}

	/**
	 * Stops and releases both players.
	 */
	public void killSound(){
		if( mp != null ){
			mp.stop();
			mp.release();
		}
		soundPool.release();		
	}




	/**
	 * Places a sparkle within 0.8 * shape_size of a random shape's centre on each axis. The list
	 * must be non-empty, because Random.nextInt(0) throws.
	 */
	private void addSparkle(){ //addSparkle to object.
		ViewObject sparkle = new ViewObject(SPARKLE_SIZE,SPARKLE_SIZE,false);
		float scale_fac = SPARKLE_SIZE*(1f - ran.nextFloat()*0.5f);
		sparkle.scale(scale_fac,scale_fac);
		sparkle.tex = 14;
		sparkle.a = ran.nextFloat()*0.5f + 0.5f;
		final int pos = ran.nextInt(objs.size()); //an object chosen at random to get a sparkle up against
		final float x = objs.get(pos).translate[0] + (ran.nextBoolean()?1:-1) * ran.nextFloat()*0.8f *shape_size;
		final float y = objs.get(pos).translate[1] + (!ran.nextBoolean()?-1:1) * ran.nextFloat()*0.8f*shape_size;
		sparkle.Move(x, y);
		sparkles.add(sparkle);

	}


	/**
	 * Writes per-index keys such as OBJSHAPE0, OBJX0 and OBJY0 plus the counts, then commits
	 * synchronously. With no shapes left, nothing is written.
	 */
	public void putSave(){
		if(objs == null || objs.size() == 0) return;
		if(pref == null){
			pref = context.getSharedPreferences("BABYBOXV", 0);

		}
		SharedPreferences.Editor edit = pref.edit();
		final int size = objs.size();
		edit.putInt("OBJECTS", size);
		String id = "OBJ"; //for STRING below
		for (int i = 0; i < size; i++) {
			edit.putInt(id+"SHAPE"+(String.valueOf(i)), objs.get(i).tex);
			edit.putFloat(id+"X"+(String.valueOf(i)), objs.get(i).translate[0]);
			edit.putFloat(id+"Y"+(String.valueOf(i)), objs.get(i).translate[1]);
		}

		edit.putInt("GAMETYPE", 1);
		edit.putInt("AMOUNT",AMOUNT);
		edit.putInt("SHAPES",SHAPES);
		edit.putBoolean("SAVED",true);
		edit.commit();


	}

	/**
	 * Missing entries fall back to the screen centre and texture 3. Shapes take their size from
	 * the current screen, not from the save.
	 */
	private void getSave(){
		if(pref == null){
			pref = context.getSharedPreferences("BABYBOXV",0);
		}
		if(pref.getBoolean("SAVED",false)){
			SHAPES = pref.getInt("SHAPES", 1);
			AMOUNT = pref.getInt("AMOUNT", 1);
			final int count = pref.getInt("OBJECTS",0);
			String id = "OBJ"; //for STRING below

			for(int i = 0;i<count;i++){
				ViewObject t = new ViewObject(0f,0f,false);
				t.scale(SIZE_RATIO * Math.min( scr_w, scr_h ), SIZE_RATIO * Math.min( scr_w, scr_h ));



				float x = pref.getFloat(id+"X"+(String.valueOf(i)),hw);
				float y = pref.getFloat(id+"Y"+(String.valueOf(i)),hh);
				t.Move(x, y);
				t.tex = pref.getInt(id+"SHAPE"+(String.valueOf(i)), 3);

				objs.add( t );
			}
		}
	}

	/**
	 * Uses shape_size from loadTextures, so it must run after it.
	 */
	private void initShapes(){
		for(int i = 0;i<AMOUNT;i++)
			AddShape( shape_size );
	}
	



	/**
	 * Builds the scenery and the six homes, and adds each home's centre to points in the same
	 * order as Targets. That order ties home index i to shape tex i + 3; for example, the first
	 * home sits one home width to the right of the scenery piece with tex 34.
	 */
	private void initSurroundings(){  //called only once
		Surroundings = new ArrayList<ViewObject>();		
		ViewObject temp = new ViewObject( 0f, 0f, false );
		temp.scale(scr_w*0.08f, scr_w*0.05f);
		temp.Move(scr_w*0.25f, scr_h*0.15f);
		temp.tex = 34;
		Surroundings.add(temp);

		ViewObject home = new ViewObject( 0f, 0f, false );
		home.tex = 23;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp.translate[0] + home.scale[0], temp.translate[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));

		ViewObject temp1 = new ViewObject( 0f, 0f, false );
		temp1.scale(scr_w*0.05f, scr_w*0.025f);
		temp1.Move(scr_w*0.05f, scr_h*0.04f);
		temp1.tex = 31;
		Surroundings.add(temp1);

		ViewObject temp3 = new ViewObject( 0f, 0f, false );
		temp3.scale(scr_w*0.05f, scr_w*0.025f);
		temp3.Move(scr_w*0.05f, scr_h*0.05f);
		temp3.tex = 31;
		Surroundings.add(temp3);
		
		home = new ViewObject( 0f, 0f, false );
		home.tex = 24;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp3.translate[0] + temp3.scale[0], temp3.translate[1] + temp3.scale[1] + temp3.scale[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));

		temp1 = new ViewObject( 0f, 0f, false );
		temp1.scale(scr_w*0.1f, scr_w*0.05f);
		temp1.Move(scr_w*0.78f, scr_h*0.15f);
		temp1.tex = 32;
		Surroundings.add(temp1);
		
		home = new ViewObject( 0f, 0f, false );
		home.tex = 25;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp1.translate[0] + home.scale[0], temp1.translate[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));

		temp3 = new ViewObject( 0f, 0f, false );
		temp3.scale(scr_w*0.05f, scr_w*0.025f);
		temp3.Move(scr_w*0.73f, scr_h*0.1f);
		temp3.tex = 31;
		Surroundings.add(temp3);

		temp1 = new ViewObject( 0f, 0f, false );
		float border_w = 0.4f * Math.min(scr_w,scr_h);
		
		temp1.scale(border_w, border_w);
		temp1.Move(scr_w*0.5f, scr_h*0.5f);
		temp1.tex = 29;
		Surroundings.add(temp1);
		
		home = new ViewObject( 0f, 0f, false );
		home.tex = 26;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp1.translate[0], temp1.translate[1] - temp1.scale[1] + 2* home.scale[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));
				

		temp = new ViewObject( 0f, 0f, false );
		temp.scale(scr_w*0.08f, scr_w*0.16f);
		temp.Move(scr_w*0.1f, scr_h*0.5f);
		temp.tex = 35;
		Surroundings.add(temp);
		
		home = new ViewObject( 0f, 0f, false );
		home.tex = 27;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp.translate[0], temp.translate[1] - temp.scale[1] + 2* home.scale[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));

		temp = new ViewObject( 0f, 0f, false );
		temp.scale(scr_w*0.08f, scr_w*0.16f);
		temp.Move(scr_w*0.9f, scr_h*0.5f);
		temp.tex = 35;
		Surroundings.add(temp);
		
		home = new ViewObject( 0f, 0f, false );
		home.tex = 28;
		home.scale(SIZE_RATIO * Math.min(scr_w,scr_h), SIZE_RATIO * Math.min(scr_w,scr_h));
		home.Move(temp.translate[0], temp.translate[1] - temp.scale[1] + 2* home.scale[1]);
		Targets.add(home);
		points.add(new PointF(home.translate[0],home.translate[1]));

		
		temp1 = new ViewObject( 0f, 0f, false );
		temp1.scale(scr_w*0.1f, scr_w*0.05f);
		temp1.Move(scr_w*0.1f, scr_h*0.9f);
		temp1.tex = 30;
		Surroundings.add(temp1);


		temp3 = new ViewObject( 0f, 0f, false );
		temp3.scale(scr_w*0.06f, scr_w*0.03f);	
		temp3.Move(scr_w*0.65f, scr_h*0.8f);
		temp3.tex = 30;
		Surroundings.add(temp3);

	}

}
