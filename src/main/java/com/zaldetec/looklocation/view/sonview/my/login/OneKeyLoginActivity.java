package com.zaldetec.looklocation.view.sonview.my.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for one-key sign-in, a carrier service that is not rebuilt: it hands on to
 * LoginActivity.
 */
public class OneKeyLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
