package solrinor.com.heartscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Shows a result by picking one random index into three parallel string-array resources: mood
 * names, descriptions and BPM texts. It displays all three in asset fonts. A try-again button
 * returns to CameraView, and a banner ad is loaded on creation.
 */
public class ResultActivity extends Activity {
	String[] mMoodsArray;
	String[] mDescription;
    String[] sbpm;
	TextView resMood, resDesc;
	TextView bpm;
    TextView youare;
	Typeface face;
	Typeface face2;
	Button tryAgain;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        youare = findViewById(R.id.tv_dm);
        resMood = findViewById(R.id.tv_mod);
        resDesc = findViewById(R.id.textDesc);
        bpm = findViewById(R.id.txtBPM);
        //randomise moods
        mMoodsArray = getResources().getStringArray(R.array.moodss);
        mDescription = getResources().getStringArray(R.array.moodString);
        sbpm = getResources().getStringArray(R.array.bpm);
        // createFromAsset throws if the named font file is not packaged in the app's assets, so
        // these paths must match the asset folder exactly.
        face = Typeface.createFromAsset(getAssets(), "fonts/Clubland.ttf");
        face2 = Typeface.createFromAsset(getAssets(), "fonts/Idigital-Light.otf");

        Random rand = new Random();
        // The index range comes from the moods array only, and the same index is used for all
        // three arrays. With 5 moods, nm is 0 to 4, so moodString and bpm need at least 5 entries
        // or the lookup throws ArrayIndexOutOfBoundsException.
        int nm = rand.nextInt(mMoodsArray.length);
        String selected =  mMoodsArray[nm];
        String description = mDescription[nm];
        String bpmt = sbpm[nm];
        youare.setTypeface(face2);
        bpm.setText(bpmt);
        resMood.setText(selected);
        resDesc.setText(description);
        bpm.setTypeface(face2);
        resMood.setTypeface(face);
        resDesc.setTypeface(face2);
		tryAgain = findViewById(R.id.bt_start4);
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new scan and then finishes, so the result screen is not left on the
				// back stack.
				Intent intent = new Intent(ResultActivity.this, CameraView.class);
				startActivity(intent);
                ResultActivity.this.finish();
			}
		});
        AdView mAd= findViewById(R.id.adView);
        // Registers the emulator as a test device, so requests from it receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        mAd.loadAd(adRequest);

        Integer.parseInt(Build.VERSION.SDK);
    }
}
