package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * prepareInitialize lays out the ad containers from the screen's aspect bucket. The game calls it
 * once a process, and the footer's lift is kept for the process: the lifting screen goes last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdLayoutTest {
    /** Where the container of an ad view stands: x, y, width, height and visibility. */
    private static List<Integer> container(AppActivity activity, String adUnitId) {
        // The ad view's parent is the container; its RelativeLayout params hold the place in
        // pixels.
        View base = (View) TestSupport.adView(activity, adUnitId).getParent();
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) base.getLayoutParams();
        return List.of(place.leftMargin, place.topMargin, place.width, place.height, base.getVisibility());
    }

    private static void assertLayout(List<Integer> footer, List<Integer> rectangle) {
        AppActivity activity = TestSupport.start();
        AppActivity.prepareInitialize();

        assertEquals(footer, container(activity, TestSupport.FOOTER));
        assertEquals(rectangle, container(activity, TestSupport.RECTANGLE));
        // The height the game reads for the footer is the footer container's pixel height.
        assertEquals(footer.get(3), AppActivity.getFooterAdHeight(), 0f);
    }

    /**
     * At xhdpi, 50 dp is 100 px, so the footer sits at 1252 - 100 = 1152, and the 300x250 dp
     * rectangle is 600x500 px at x = (640 - 600) / 2 = 20.
     */
    @Test
    @Config(qualifiers = "w320dp-h626dp-xhdpi")
    public void a_placesFooterAtBottomCentreAndHidesRectangleAtTheHigherPlace() {
        // 640x1252 fits the height of the 1252 bucket: no bands; the rectangle goes above the result panel.
        assertLayout(List.of(0, 1152, 640, 100, View.VISIBLE), List.of(20, 292, 600, 500, View.INVISIBLE));
    }

    /**
     * At mdpi the footer is 50 px high at 400 - 50 = 350, and the rectangle starts at x = (320 -
     * 300) / 2 = 10.
     */
    @Test
    @Config(qualifiers = "w320dp-h400dp-mdpi")
    public void b_fitsRatiosAtOrBelowOnePointFiveToTheHeight() {
        // 1.25: cc_to_pix 400/960; the place above the footer is the higher one here.
        assertLayout(List.of(0, 350, 320, 50, View.VISIBLE), List.of(10, -49, 300, 250, View.INVISIBLE));
    }

    /**
     * The footer stays at 700 - 50 = 650 because the 37 px band is lower than its 50 px height.
     */
    @Test
    @Config(qualifiers = "w320dp-h700dp-mdpi")
    public void c_bandsATallScreenAboveAndBelowWithoutLiftingUnderAShortBand() {
        // 2.1875 > 1.95625: cc_to_pix 0.5, bands of 37 px, shorter than the footer.
        assertLayout(List.of(0, 650, 320, 50, View.VISIBLE), List.of(10, 183, 300, 250, View.INVISIBLE));
    }

    /**
     * 800 - 50 - (87 - 50) = 713.
     */
    @Test
    @Config(qualifiers = "w320dp-h800dp-mdpi")
    public void d_liftsTheFooterOutOfABandTallerThanIt() {
        // Bands of 87 px: the footer rises by 87 - 50.
        assertLayout(List.of(0, 713, 320, 50, View.VISIBLE), List.of(10, 233, 300, 250, View.INVISIBLE));
    }
}
