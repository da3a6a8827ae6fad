package com.selnerel.megascores.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.UserSessionManager;

/**
 * Launcher and splash screen, and the screen that a tapped notification opens. After a short
 * splash it sends a logged-in user to HomeActivity and anyone else to LoginActivity, and closes
 * itself so Back does not return here.
 */
public class MainActivity extends BaseActivity {

    static final long SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserSessionManager session = new UserSessionManager(this);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isFinishing()) return;
            if (session.checkUserLogin()) startActivity(new Intent(MainActivity.this, HomeActivity.class));
            else startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }, SPLASH_TIME);
    }
}
