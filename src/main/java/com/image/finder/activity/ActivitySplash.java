/*
 * Shows the splash layout for one second, then opens the main screen with the launch intent's
 * extras and finishes, so Back does not return to the splash. restart starts the splash in a
 * cleared task, which runs this same flow again.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.image.finder.databinding.ActivitySplashBinding;

public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashBinding.inflate(getLayoutInflater()).getRoot());
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // the extras of a push (title, message) go on to the main screen
            startActivity(new Intent(this, ActivityMain.class).putExtras(getIntent()));
            // The splash leaves the back stack once the main screen has been started.
            finish();
        }, 1000);
    }

    // starts the app afresh, as after a purchase
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, ActivitySplash.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so the new splash is the
        // only screen left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
