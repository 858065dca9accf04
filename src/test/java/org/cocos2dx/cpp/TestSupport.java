/*
 * Helps Robolectric tests drive AppActivity. start builds the activity and runs its lifecycle, and
 * idle runs the tasks posted to the main looper, such as the stub SDK's load answers. logs reads
 * the messages logged under one tag, and adView finds a banner in the view tree by its ad unit id.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the tests share: the start as Android does it, the main thread's queue, logs and ad views. */
final class TestSupport {
    /**
     * The ad unit ids that adView compares with equals.
     */
    static final String FOOTER = "YOUR_ADMOB_FOOTER_AD_UNIT_ID";
    static final String RECTANGLE = "YOUR_ADMOB_RECTANGLE_AD_UNIT_ID";

    private TestSupport() {}

    /**
     * setup runs create, start, resume and the later lifecycle steps, so onCreate has run when
     * this returns.
     */
    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Checks the view itself before its children, so the first match in depth-first order wins,
     * and returns null when none matches. adUnitId must not be null, because equals is called on
     * it.
     */
    static AdView adView(View view, String adUnitId) {
        if (view instanceof AdView && adUnitId.equals(((AdView) view).getAdUnitId())) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = adView(((ViewGroup) view).getChildAt(i), adUnitId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Starts from the decor view, so banners added outside the content view are found as well.
     */
    static AdView adView(AppActivity activity, String adUnitId) {
        return adView(activity.getWindow().getDecorView(), adUnitId);
    }
}
