/*
 * Robolectric tests for the drawing screen and the ring of name cells it builds. One test seeds a
 * group, starts a draw and advances the main looper by a minute. It then checks that exactly one
 * cell ends highlighted and that the toast names it. Another builds the ring directly through
 * NYMainCenterViewManager for 10 and 11 names and checks each cell's margins. The last moves to
 * the group list, picks another group and resumes the drawing screen to see it redrawn.
 */
package com.weltalin.askhelp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawTest extends AppTest {

    /** The ring: the centre icon first, then one cell a name. */
    private static ViewGroup ring(NYMainMenuActivity draw) {
        ConstraintLayout center = draw.findViewById(R.id.content_center);
        // The centre container must hold the ring as its only child, so index 0 is the ring.
        assertEquals(1, center.getChildCount());
        return (ViewGroup) center.getChildAt(0);
    }

    @Test
    public void drawStopsOnOneCellAndNamesIt() {
        store(group("1", "一班", 10));
        NYMainMenuActivity draw = Robolectric.buildActivity(NYMainMenuActivity.class).setup().get();
        assertEquals("抽签助手", text(draw, R.id.titleView));
        assertEquals("一班", text(draw, R.id.name));
        ViewGroup ring = ring(draw);
        // Ten names plus the centre icon gives 11 children.
        assertEquals(11, ring.getChildCount());

        withText(draw, "开始抽签").performClick();
        // Idling a minute of simulated main-looper time lets the posted steps of the draw run to
        // their stop before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        List<String> highlighted = new ArrayList<>();
        // Index 0 is the centre icon, so the scan starts at 1. A cell counts as highlighted when
        // its background came from the black-bordered drawable.
        for (int i = 1; i < ring.getChildCount(); i++) {
            if (resourceOf(ring.getChildAt(i).getBackground()) == R.drawable.view_back_black_border_corner) {
                highlighted.add(((TextView) ring.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(1, highlighted.size());
        assertEquals("恭喜" + highlighted.get(0) + "中签！！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringGoesClockwiseAndAnOddNameSitsInTheCentre() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        // Cells are 80 by 30 dp, truncated to whole pixels the same way the expected margins are;
        // at density 1.0 a cell is 80 by 30 px.
        int width = (int) (80 * density);
        int height = (int) (30 * density);
        // Gives the expected column and row of the ten ring cells in order. The walk goes across
        // the top, down the right column, back along the bottom and up the left, which makes a
        // clockwise loop on a 3 by 4 grid.
        int[][] cells = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}};
        for (int count : new int[] {10, 11}) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                names.add("n" + i);
            }
            ConstraintLayout container = new ConstraintLayout(context);
            new NYMainCenterViewManager(context, container, names);
            ViewGroup ring = (ViewGroup) container.getChildAt(0);
            assertEquals(count + 1, ring.getChildCount());
            for (int i = 0; i < count; i++) {
                // Child i+1 holds name i because child 0 is the centre icon.
                assertEquals("n" + i, ((TextView) ring.getChildAt(i + 1)).getText().toString());
                ConstraintLayout.LayoutParams cell = (ConstraintLayout.LayoutParams) ring.getChildAt(i + 1).getLayoutParams();
                // Ten names fill a 3×4 ring; an eleventh sits in its centre.
                assertEquals(i < 10 ? cells[i][0] * width : width, cell.getMarginStart());
                // For i = 4 the cell is {2, 2}, giving margins 160 and 60 at density 1. The
                // eleventh name gets 80 and 45, which sits in the middle column between rows 1 and
                // 2.
                assertEquals(i < 10 ? cells[i][1] * height : 3 * height / 2, cell.topMargin);
            }
        }
    }

    @Test
    public void switchingGroupSelectsItAloneAndRedrawsTheRing() {
        // Adds a selected flag of 1 by replacing the record's closing brace; group output has only
        // that one brace, as it holds no nested objects.
        String first = group("1", "一班", 10).replace("}", ",\"selected\":\"1\"}");
        store(first, group("2", "二班", 6), group("3", "三班", 5));
        ActivityController<NYMainMenuActivity> controller = Robolectric.buildActivity(NYMainMenuActivity.class).setup();
        NYMainMenuActivity draw = controller.get();
        assertEquals("一班", text(draw, R.id.name));

        withText(draw, "切换分组").performClick();
        // The tap queues a start of the list screen, and that intent is built into a real
        // activity, so the list gets the extras the drawing screen sent.
        Intent intent = shadowOf(draw).getNextStartedActivity();
        // Pausing takes the drawing screen out of the foreground, so resume below brings it back
        // as Android would after the list closes.
        controller.pause();
        NYClassLlstActivity list = Robolectric.buildActivity(NYClassLlstActivity.class, intent).setup().get();
        assertEquals("切换分组", text(list, R.id.titleView));
        ListView listView = list.findViewById(R.id.listView);
        // Row 1 is the second stored group. In a list opened from the drawing screen its button is
        // labelled for switching, not for editing as in GroupTest.
        Button choose = listView.getAdapter().getView(1, null, listView).findViewById(R.id.update);
        assertEquals("切换分组", choose.getText().toString());
        choose.performClick();
        // Choosing finishes the list and rewrites every record's selected flag as a string,
        // leaving only the chosen one at 1.
        assertTrue(list.isFinishing());
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            selected.add(stored(i).get("selected").getAsString());
        }
        assertEquals(Arrays.asList("0", "1", "0"), selected);

        // Back on the drawing screen, the new group's name shows, and its ring holds 6 cells plus
        // the centre icon.
        controller.resume();
        assertEquals("二班", text(draw, R.id.name));
        assertEquals(7, ring(draw).getChildCount());
    }
}
