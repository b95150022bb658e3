/*
 * Splash screen that sets no layout and, after 1.5 seconds, opens the home page and then finishes
 * itself so Back does not return to it.
 */
package com.sollania.HTraining;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posts to the current thread's looper, which is the main thread inside onCreate, so the
        // launch runs on the UI thread after a delay of 1500 ms.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomePageActivity.launch(SplashActivity.this);

                // Finishes after any running exit transition ends, so the splash is removed from
                // the back stack.
                ActivityCompat.finishAfterTransition(SplashActivity.this);
            }
        }, 1500);
    }
}
