/*
 * Robolectric tests that drive the heart-scanner activities through their screens. The private
 * open helper builds every activity under test from an intent, keeps its controller for later
 * teardown, and records the ticker thread of CameraView or WaitingActivity. Timed tests let those
 * threads run in real time and pump the main looper until the activity finishes. They then check
 * the single started intent and that the ticker ends once the activity is destroyed.
 */
package solrinor.com.heartscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HeartScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ticker threads collected by open; stopTickers interrupts each one after every test so no
     * thread outlives its test.
     */
    private final List<Thread> tickers = new ArrayList<>();
    /**
     * Controllers kept so assertTickerEndsOnDestroy can find the one that owns a given activity
     * and drive its lifecycle.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void stopTickers() {
        for (Thread ticker : tickers) ticker.interrupt();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The intent's component names the class to build, so the same helper serves the launch
        // intent and explicit intents alike.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        Activity activity = controller.get();
        // The thread is read after setup() has run the activity's start-up lifecycle, and it is
        // recorded so the @After method can interrupt it.
        if (activity instanceof CameraView) tickers.add(((CameraView) activity).myThread);
        if (activity instanceof WaitingActivity) tickers.add(((WaitingActivity) activity).myThread);
        return activity;
    }

    private CameraView launch() throws ClassNotFoundException {
        return (CameraView) open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the ticker threads run in real time while the main looper handles what they post. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 30-second deadline turns a hung wait into a failed assertion instead of a stuck test
        // run.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            // Runs the tasks the tickers posted to the main looper, so text changes and finish()
            // take effect before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Destroys a finished activity as the system does, then gives its ticker a second to end. */
    private void assertTickerEndsOnDestroy(Activity activity, Thread ticker) throws InterruptedException {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Destroying goes through pause and stop in the order the system uses.
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
        // Waits up to one second; the following assertion fails if the thread is still running
        // after that.
        ticker.join(1000);
        assertFalse(ticker.isAlive());
    }

    private static void touch(Activity activity, int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (10, 10) inside the shutter, with down time and event time both set to now.
        activity.findViewById(R.id.button_shutter)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int shutterImage(Activity activity) {
        ImageButton shutter = activity.findViewById(R.id.button_shutter);
        // Reports which drawable resource the button's image was inflated from, so it can be
        // compared with R.drawable ids.
        return shadowOf(shutter.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String font(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns from the shadow's queue, so a second call
        // returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensCameraViewWithGuideAndNoScanBar() throws Exception {
        CameraView camera = launch();
        assertEquals(View.VISIBLE, shown(camera, R.id.imageView3));
        assertEquals(View.GONE, shown(camera, R.id.imageView1));
        assertEquals(R.drawable.cambt, shutterImage(camera));
    }

    @Test
    public void holdingTheShutterAbout12SecondsOpensWaiting() throws Exception {
        CameraView camera = launch();
        touch(camera, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, shown(camera, R.id.imageView1));
        assertEquals(View.GONE, shown(camera, R.id.imageView3));
        assertEquals(R.drawable.cambt_sel, shutterImage(camera));

        long start = System.currentTimeMillis();
        waitFor(camera::isFinishing);
        // The 11-second floor leaves some slack below the roughly 12 seconds in the test name.
        assertTrue(System.currentTimeMillis() - start >= 11_000);
        assertEquals(WaitingActivity.class.getName(), nextStarted(camera).getComponent().getClassName());
        // A null second read shows that exactly one activity was started.
        assertNull(nextStarted(camera));
        assertTickerEndsOnDestroy(camera, camera.myThread);
    }

    @Test
    public void releasingOrCancellingEarlyOpensNothing() throws Exception {
        // Each release action gets a fresh activity, so state from the first pass cannot affect
        // the second.
        for (int action : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            CameraView camera = launch();
            touch(camera, MotionEvent.ACTION_DOWN);
            touch(camera, action);
            assertEquals(R.drawable.cambt, shutterImage(camera));
            assertEquals(View.VISIBLE, shown(camera, R.id.imageView3));
            // Calls doWork 301 times directly, without waiting on the ticker, and checks that
            // nothing finishes or starts after the early release.
            for (int tick = 0; tick <= 300; tick++) camera.doWork();
            assertFalse(camera.isFinishing());
            assertNull(nextStarted(camera));
        }
    }

    @Test
    public void bootBroadcastReachesBootReceiver() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        // Exactly one receiver must be registered for the boot action, and it must be
        // BootReceiver.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof BootReceiver);
        // The broadcast is delivered and the looper drained; the test passes as long as neither
        // step throws.
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waitingShowsTimedTextsThenOpensResult() throws Exception {
        WaitingActivity waiting = (WaitingActivity) open(new Intent(app, WaitingActivity.class));
        assertEquals("Reading Pulse..", text(waiting, R.id.tv_dm2));
        waitFor(() -> text(waiting, R.id.tv_dm2).equals("Calculating BPM.."));
        // The second text must appear while timecount is between 100 and 149; the third is
        // expected between 150 and 199.
        assertTrue(waiting.timecount >= 100 && waiting.timecount < 150);
        waitFor(() -> text(waiting, R.id.tv_dm2).equals("Determining Heart Status.."));
        assertTrue(waiting.timecount >= 150 && waiting.timecount < 200);
        // No result screen may start before the last text has been shown.
        assertNull(nextStarted(waiting));
        waitFor(waiting::isFinishing);
        assertEquals(ResultActivity.class.getName(), nextStarted(waiting).getComponent().getClassName());
        assertTickerEndsOnDestroy(waiting, waiting.myThread);
    }

    @Test
    public void resultShowsOneMoodWithItsDescriptionAndBpm() throws Exception {
        Activity result = open(new Intent(app, ResultActivity.class));
        Resources res = result.getResources();
        List<String> moods = Arrays.asList(res.getStringArray(R.array.moodss));
        String[] descriptions = res.getStringArray(R.array.moodString);
        String[] bpms = res.getStringArray(R.array.bpm);
        // The three arrays are parallel: one index picks a mood, its description and its BPM.
        assertEquals(moods.size(), descriptions.length);
        assertEquals(moods.size(), bpms.length);

        // Whichever mood is displayed, its position in the mood array selects the description and
        // BPM that must appear with it.
        int index = moods.indexOf(text(result, R.id.tv_mod));
        assertTrue(index >= 0);
        assertEquals(descriptions[index], text(result, R.id.textDesc));
        assertEquals(bpms[index], text(result, R.id.txtBPM));
        assertEquals("fonts/Clubland.ttf", font(result, R.id.tv_mod));
        for (int id : new int[] {R.id.tv_dm, R.id.textDesc, R.id.txtBPM}) {
            assertEquals("fonts/Idigital-Light.otf", font(result, id));
        }
        // AdView.loadAd keeps the request as the view's tag, so the test can read back the test
        // devices it was built with.
        AdRequest request = (AdRequest) result.findViewById(R.id.adView).getTag();
        assertEquals(Arrays.asList(AdRequest.DEVICE_ID_EMULATOR, "TEST_DEVICE_ID"), request.testDevices);
    }

    @Test
    public void tryAgainOpensCameraView() throws Exception {
        Activity result = open(new Intent(app, ResultActivity.class));
        result.findViewById(R.id.bt_start4).performClick();
        assertEquals(CameraView.class.getName(), nextStarted(result).getComponent().getClassName());
        // The result screen must finish after starting the camera, so it does not stay on the back
        // stack.
        assertTrue(result.isFinishing());
    }
}
