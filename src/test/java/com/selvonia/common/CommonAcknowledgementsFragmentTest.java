/*
 * Starts a small activity that puts CommonAcknowledgementsFragment into its content view. It then
 * idles the main looper so the fragment is attached, and walks the resulting view tree to check
 * that the heading and the first license's title and body are on screen. Each string is looked up
 * from resources, so the check follows whatever text the current locale gives.
 */
package com.selvonia.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.make3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The acknowledgements screen, hosted as the README's example hosts it. */
@RunWith(RobolectricTestRunner.class)
public class CommonAcknowledgementsFragmentTest {
    public static class AcknowledgementsActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment is added only on a fresh start, because after a recreation the fragment
            // manager restores it by itself and a second replace would add another instance.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new CommonAcknowledgementsFragment())
                        .commit();
            }
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given text. A match counts only when
     * isShown is true, meaning the view and all of its ancestors are visible and attached. A leaf
     * that does not match, or an empty group, gives false.
     */
    private static boolean shows(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheEntriesOfAckPreference() {
        AcknowledgementsActivity activity = Robolectric.buildActivity(AcknowledgementsActivity.class).setup().get();
        // The fragment transaction is committed asynchronously, so the looper must run its queued
        // work before the fragment's views exist.
        shadowOf(getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);

        assertTrue(shows(content, activity.getString(R.string.acknowledgements)));
        assertTrue(shows(content, activity.getString(R.string.license_title_1)));
        assertTrue(shows(content, activity.getString(R.string.license_body_1)));
    }
}
