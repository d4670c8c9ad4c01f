package drasanex.play;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity {

    private GLSurfaceView glView; // Use GLSurfaceView
    private IntroRenderer Render;
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = getSharedPreferences("BABYBOXV", MODE_PRIVATE);


        // Now create an OpenGL surface           
        glView = new GLSurfaceView(this); // Allocate a GLSurfaceView
        setContentView(glView); // This activity sets to GLSurfaceView
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Do stuff like pause surface view, etc
        glView.onPause();
        // Each resume builds a new ad view, so this one is done with.
        adv.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ideally a game should implement onResume() and onPause()
        //   to take appropriate action when the activity loses focus
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Each resume builds a fresh GLSurfaceView and renderer, replacing the view from onCreate.
        // onPause then acts on whichever view is current.
        glView = new GLSurfaceView(this); 
        
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Touch handling runs on the GL thread so the renderer's state is only touched
                // there. It gets a copy, since the framework recycles the event on return; the copy is recycled once read.
                final MotionEvent copy = MotionEvent.obtain(event);
                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Render.onTouchEvent(copy);
                        copy.recycle();
                    }
                });                
                
                // Blocks the UI thread 12 ms per touch event, which limits how fast events are
                // queued.
                try {
                    Thread.sleep(12);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }                
                
                return true;
            }
        });
        
        // setRenderer must be called before this view's onResume, and only once per view.
        Render = new IntroRenderer(this);
        // Use a surface renderer
        glView.setRenderer(Render);
        
        adv = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adv.setLayoutParams(lp);
        
        // Create a relativeLayout manager
        RelativeLayout layout = new RelativeLayout(this);
        
        // Add the glView and the ad to the layout
        layout.addView(glView);
        // Added after glView so the banner draws on top, pinned to the top edge.
        layout.addView(adv);
        
        // Initiate a generic request to load it with an ad
        adv.loadAd(new AdRequest());
        
        // Put the layout in the main screen
        setContentView(layout);
        
        glView.onResume();
    }
    protected AdView adv;
    public void startGame(int gameType){
    	//start menu 0 is game, 1 is farm
    	if(gameType==0){
	    	Intent myIntent = new Intent(this, GameActivity.class);
	    	startActivity(myIntent);//start game
	    	// Finishing removes this menu from the back stack, so Back in the next screen does not
	    	// return here.
	    	finish();
    	}else{
	    	Intent myIntent = new Intent(this, FarmerActivity.class);
	    	startActivity(myIntent);//start farm
	    	finish();
    	}
    }
    
    @Override  
    public void onBackPressed() {
        // The first Back only closes the menu dialog; Back with no dialog open exits.
        if(Render.DIALOG_MENU){
        	Render.DIALOG_MENU=false;
        }else{
        	finish();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Sound is released only if the renderer created a pool.
    	if(Render.soundPool!=null){
    		Render.killSound();
    	}
    }    
}
