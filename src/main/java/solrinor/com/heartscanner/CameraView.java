/*
 * Runs the scan screen: while the user holds the shutter button, a scanning image slides up the
 * screen and a flag arms a countdown. A background thread calls doWork every 40 ms. doWork
 * increments a shared tick counter on the UI thread. Once more than 300 ticks pass with the button
 * still held, the screen closes and WaitingActivity opens. Releasing or cancelling the touch
 * resets the counter and disarms the flag, so the full hold must start again.
 */
package solrinor.com.heartscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CameraView extends Activity {
	ImageView im;
	ImageView guide;
	private SurfaceView preview=null;
	private SurfaceHolder previewHolder=null;
	private boolean inPreview=false;

	Thread myThread = null;
	ImageButton shutter;
	Button btAnm;
	private LinearLayout animator, camCont;
	int cWidth =0;
	int cHight = 0;
	int anWidth = 0;
	int timecount = 0;
	boolean startAct = false;
	boolean useFrontCam= false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cameraview);

		// Keeps the display awake during the hold, which can run well past the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		im = findViewById(R.id.imageView1);

		guide = findViewById(R.id.imageView3);
		// The scanning image stays hidden until the shutter is pressed.
		im.setVisibility(View.GONE);
        camCont = findViewById(R.id.cam_container);
		preview = findViewById(R.id.preview);
		shutter = findViewById(R.id.button_shutter);
		animator = findViewById(R.id.animate_bar);

		animator.setVisibility(View.GONE);

		shutter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// A new animation is built for every touch event: it moves from 1600 px below the
				// image's position to 800 px above it, taking 4 s per pass.
				TranslateAnimation moveBottomToTop =  new TranslateAnimation(
                        0,
                        0,1600,-800);
                moveBottomToTop.setDuration(4000);
                moveBottomToTop.setFillAfter(true);

                if(motionEvent.getAction() ==MotionEvent.ACTION_DOWN){
					im.setVisibility(View.VISIBLE);
                    // Four repeats give five passes in total, about 20 s, which covers the roughly
                    // 12 s needed to reach the next screen.
                    moveBottomToTop.setRepeatCount(4);
					// Resets timecount to 0, so the 300-tick threshold is counted from the moment
					// of the press and not from activity start.
					startAnimation();
					im.setAlpha(1000);
					im.startAnimation(moveBottomToTop);
					shutter.setImageResource(R.drawable.cambt_sel);
					guide.setVisibility(View.GONE);
					// Arms the check in doWork. Ticks counted while this is false never trigger
					// navigation.
					startAct = true;

				}
				else if(motionEvent.getAction() ==MotionEvent.ACTION_UP){
					im.setVisibility(View.GONE);
					moveBottomToTop.reset();
					moveBottomToTop.setRepeatCount(1);
					im.setAlpha(0);
					stopAnimation();
					shutter.setImageResource(R.drawable.cambt);
					guide.setVisibility(View.VISIBLE);
					startAct = false;
				}
				// A cancelled gesture, such as one taken over by a parent view, also disarms the
				// countdown and restores the idle button and guide.
				if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL||motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE ){
					stopAnimation();
					shutter.setImageResource(R.drawable.cambt);
					guide.setVisibility(View.VISIBLE);
					startAct = false;
				}
				// Returning false lets the button's own touch handling run. Because the button is
				// clickable, that handling keeps the gesture, so later UP and CANCEL events still
				// reach this listener.
				return false;
			}
		});

		Runnable r = new CountDownRunner();
		myThread = new Thread(r);
		myThread.start();

		shutter.post(new Runnable() {
			@Override
			public void run() {
			}
		});
    }


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		inPreview=false;

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Interrupting makes the ticker's sleep throw, and its catch re-sets the flag, so its loop
		// ends.
		myThread.interrupt();
		super.onDestroy();
	}
	private void startAnimation(){
		timecount =0;

    }
	private void stopAnimation(){
		timecount =0;

	}
	/**
	 * Runs the tick on the UI thread, so timecount and startAct are read and written on the same
	 * thread as the touch listener.
	 */
	public void doWork() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				timecount ++;
				// after about 12 seconds of holding the shutter, move on to the waiting screen
				if(timecount>300 && startAct){
					// Cleared before finishing, so ticks already queued on the UI thread cannot
					// start a second WaitingActivity.
					startAct =false;

					CameraView.this.finish();
					Intent resIntent = new Intent(CameraView.this, WaitingActivity.class);
					CameraView.this.startActivity(resIntent);

				}
			}
		});
	}

	/**
	 * Ticks about 25 times a second until interrupted. Exceptions other than an interrupt are
	 * swallowed and the loop continues.
	 */
	class CountDownRunner implements Runnable{
		@Override
		public void run() {
			while(!Thread.currentThread().isInterrupted()){
				try {
					doWork();
					Thread.sleep(40);
				}catch (InterruptedException e) {
					// Restores the interrupt flag cleared by the exception, so the while condition
					// sees it and exits.
					Thread.currentThread().interrupt();
				}catch(Exception e){
				}
			}
		}
	}
}
