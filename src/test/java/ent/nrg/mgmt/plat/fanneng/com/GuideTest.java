/*
 * Drives the guide screen as a user would: it opens the guide, taps the shown page twice to reach
 * the last of three, then taps once more. It checks that the final tap stores is_first_open,
 * finishes the guide and routes to login. currentPage finds the shown page by its laid-out
 * position.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: three guide pages, tapped through; the last one stores is_first_open and leaves for login. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** The page the pager shows: pages are laid out side by side, one pager width each. */
    static View currentPage(ViewPager pager) {
        // A child counts as the current page when its left edge equals the current item times the
        // pager width; for example, with a width of 1080 and item 2, that is the child whose left
        // is 2160.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        // Fails the test, naming the item, when no child starts at that offset.
        throw new AssertionError("page " + pager.getCurrentItem() + " not laid out");
    }

    @Test
    public void tapThroughThreePagesThenLogin() throws Exception {
        com.torrelix.login.LoginTestSupport.backend();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpViewPager);
        // Runs work posted during setup, so the adapter and page layout exist before anything is
        // counted or tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            assertEquals(page, pager.getCurrentItem());
            currentPage(pager).performClick();
            // Lets the pager's page change run before the next loop checks the current item.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getCurrentItem());
        // Until the last page is tapped, the first-open flag stays unset.
        assertFalse(SpUtils.getBoolean("is_first_open"));

        currentPage(pager).performClick();
        assertTrue(SpUtils.getBoolean("is_first_open"));
        assertTrue(guide.isFinishing());
        com.torrelix.login.LoginTestSupport.awaitOpened("/login/login", "com.torrelix.login.ui.LoginActivity");
    }
}
