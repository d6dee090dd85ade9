/*
 * Broadcast receiver whose onReceive only parses the platform SDK level string into an int and
 * discards it.
 */
package solrinor.com.heartscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Integer.parseInt(Build.VERSION.SDK);
    }
}
