package drasanex.play;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class FarmerActivity extends Activity {
	private GLSurfaceView glView;   // use GLSurfaceView
	private FarmRender Render;
	boolean is_COUNTING = false;
	
	private int BACK_CLICKS = 0;
	
	private Handler mHandler = new Handler();
	
	private static final int TIME = 3000;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Requesting to turn the title OFF
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //making it full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
	  	glView = new CustomGLView(this);
	  	setContentView(glView);
	  
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        // Do stuff like save state, pause games, release animation resources, etc..
        glView.onPause();
    }
    
      // Exit only after three quick back presses; the renderer fades out first
    @Override
    public void onBackPressed() 
    {
        // The first press shows the hint and opens a 3000 ms window; presses two and three must
        // land inside it, for example at 0, 1 and 2.5 seconds.
        if (BACK_CLICKS == 0 && !Render.BFADING) {
        	Toast.makeText(this, "Press back 3 times fast to exit", Toast.LENGTH_SHORT).show();
        	BACK_CLICKS ++;
        	if (mHandler == null){
                mHandler = new Handler();
        	}
        	mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	// Runs on the main thread, like onBackPressed, so the counter needs no lock.
                	BACK_CLICKS = 0;
                    }
                }, TIME);
        	return;
        }
    	else 
    	{
    		BACK_CLICKS++;
    		// Once fading is set, every later press also lands here.
    		if (BACK_CLICKS >= 3)
    		{
    			Render.BFADING = true;
    		}
    	}
 
        return;
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	Render.killSound();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
      
    	// A GLSurfaceView takes setRenderer only once, so each resume builds a new view and
    	// renderer that replace the ones from onCreate.
    	glView = new CustomGLView(this);
    	
	  	glView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				
				// Queued so the renderer handles the touch on the GL thread, not the UI thread. It
				// gets a copy, since the framework recycles the event on return; the copy is recycled once read.
				final MotionEvent copy = MotionEvent.obtain(event);
				glView.queueEvent(new Runnable() {
		            @Override
		            public void run() {
		                Render.onTouchEvent(copy);
		                copy.recycle();
		            }
		        });
				
				try {
					// Blocks the UI thread 14 ms per touch event, capping delivery near 70 events
					// per second.
					Thread.sleep(14);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				return true;
			}
		});

        Render = new FarmRender(this);
        glView.setRenderer(Render);
        setContentView(glView);
        glView.onResume();
    }

    public void KillActivity() {
		
		Intent myIntent = new Intent(this, MainActivity.class);
		// Opens MainActivity before this activity finishes.
		startActivity(myIntent);
		finish();
	}
}
