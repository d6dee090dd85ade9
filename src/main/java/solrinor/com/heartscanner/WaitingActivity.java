package solrinor.com.heartscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

/**
 * Shows a timed waiting screen driven by a background thread that calls doWork every 40 ms. Each
 * call increments timecount on the UI thread. At 100 ticks (about 4 s) and 150 ticks (about 6 s)
 * the status text changes. At 200 ticks (about 8 s) the activity finishes and opens
 * ResultActivity.
 */
public class WaitingActivity extends Activity {

	TextView waiting;
	TextView bpm;
	Typeface face;
	String[] mMoodsArray;
	Thread myThread = null;
	/**
	 * Only changed inside doWork's UI-thread runnable, so it needs no synchronization.
	 */
	int timecount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting);
        waiting = findViewById(R.id.tv_dm2);
        AdView mAdView = findViewById(R.id.adView);
        Integer.parseInt(Build.VERSION.SDK);
        Runnable r = new CountDownRunner();
        myThread = new Thread(r);
        myThread.start();
    }

    @Override
    public void onDestroy() {
        // Stops the ticker loop, which also stops posting ticks to a destroyed activity.
        myThread.interrupt();
        super.onDestroy();
    }
    public void doWork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timecount ++;
                // Equality checks fire exactly once each, because the counter only increases. For
                // example, tick 100 arrives after roughly 100 × 40 ms = 4 s, plus scheduling
                // delay.
                if(timecount==100){
                    waiting.setText("Calculating BPM..");
                }
                if(timecount==150){
                    waiting.setText("Determining Heart Status..");
                }
                // Ticks may continue until onDestroy interrupts the thread, but the counter moves
                // past 200, so ResultActivity is started only once.
                if(timecount ==200) {
                    WaitingActivity.this.finish();
                    Intent resIntent = new Intent(WaitingActivity.this, ResultActivity.class);
                    WaitingActivity.this.startActivity(resIntent);

                }
            }
        });
    }

    /**
     * Same ticking loop as in CameraView: it sleeps 40 ms per tick and exits when interrupted.
     */
    class CountDownRunner implements Runnable{
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()){
                try {
                    doWork();
                    Thread.sleep(40);
                }catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }catch(Exception e){
                }
            }
        }
    }
}
