package com.zaldetec.looklocation.view.sonview.my;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen the fragments open; it has no content of its own here.
 */
public class SetcentreActivity extends AppCompatActivity {
}
