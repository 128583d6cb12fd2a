/*
 * Starts the app in Robolectric and prints what its first screen shows. WelcomeActivity is built
 * first, and the intent it starts is then used to build MainActivity, because Robolectric records
 * started activities without launching them. The main looper is pumped for a while before the
 * window's view tree is walked.
 */
package com.zaldetec.looklocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: starts the app in Robolectric from WelcomeActivity against the server at
 * -Dapi.url (default http://127.0.0.1:8080/), as the user -Dphone if given, and prints the texts
 * the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws InterruptedException {
        // Stored before any activity is built. Without the property, nothing is written.
        if (System.getProperty("phone") != null) {
            SharedUtil.putString("userID", System.getProperty("phone"));
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Fifty rounds of idling with 20 ms sleeps give work on other threads about a second to
        // post its results to the main looper before printing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(main.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE hides its whole subtree, and a
     * TextView with text is printed without looking inside it.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
