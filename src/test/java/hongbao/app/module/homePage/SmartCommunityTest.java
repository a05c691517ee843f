/*
 * Tests the SmartCommunity grid and the settled-merchant list it leads to, against the stub
 * server. One test goes from a grid cell click to the list built from that intent; the other opens
 * the list straight from a hand-made intent for a community with no merchants.
 */
package hongbao.app.module.homePage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.module.homePage.activity.CommunitySettledBusinessesList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The smart-community grid and the merchants settled in a community. */
public class SmartCommunityTest extends AppTestBase {

    /**
     * Sends the same id as both "id" and "communityId", together with the name the title is built
     * from.
     */
    private CommunitySettledBusinessesList merchants(String id, String name) {
        return open(CommunitySettledBusinessesList.class,
                intent(CommunitySettledBusinessesList.class, "id", id, "communityId", id, "name", name));
    }

    @Test
    public void gridOpensACommunitysMerchants() throws Exception {
        SmartCommunity grid = Robolectric.buildActivity(SmartCommunity.class).setup().get();
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.swipe_target);
        // The stub returns four communities.
        waitFor(() -> rows(cells) == 4);
        assertEquals("幸福里小区", text(cells.getChildAt(0), R.id.tv_name));
        cells.getChildAt(0).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(CommunitySettledBusinessesList.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));

        Activity list = Robolectric.buildActivity(CommunitySettledBusinessesList.class, next).setup().get();
        // The title is the community name followed by " · 入驻商家".
        assertEquals("幸福里小区 · 入驻商家", text(list.getWindow().getDecorView(), R.id.title_text));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rows(rv) == 2);
        assertEquals("幸福里便民超市", text(rv.getChildAt(0), R.id.tv_name));
        // The phone is shown with the 客服电话： prefix.
        assertEquals("客服电话：13700000101", text(rv.getChildAt(1), R.id.tv_phone));
        // When rows exist, the empty-state view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void communityWithoutMerchantsSaysSo() throws Exception {
        // Community "4" has no merchants in the stub, so the empty view shows and the list has
        // zero rows.
        CommunitySettledBusinessesList list = merchants("4", "翠湖新村");
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows((RecyclerView) list.findViewById(R.id.swipe_target)));
    }
}
