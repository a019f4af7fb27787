/*
 * Robolectric tests for the home screen and the privacy policy screen it opens. The consent dialog
 * shown on first start must survive a stop and restart, agree only once its toggle is on, and not
 * appear again once given. The policy must open from both the dialog and home. Drawing and the
 * group list must be refused until a group is stored. The policy screen's back icon and left title
 * must close it.
 */
package com.weltalin.askhelp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void consentNeedsTheToggleAndIsAskedUntilGiven() {
        ActivityController<NYMainActivity> shown = Robolectric.buildActivity(NYMainActivity.class).setup();
        NYMainActivity home = shown.get();
        assertEquals("首页", text(home, R.id.titleView));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A full stop and restart must not show a second dialog, so the latest dialog is still the
        // same instance.
        shown.pause().stop().restart().start().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ImageView toggle = dialog.findViewById(R.id.imageView);
        View agree = dialog.findViewById(R.id.button5);

        // With the toggle off, agree only shows a toast and the dialog stays up.
        agree.performClick();
        assertEquals("请同意隐私协议", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Each tap flips the toggle between the selected and unselected drawables. Three taps
        // leave it selected, so the next agree closes the dialog.
        toggle.performClick();
        assertEquals(R.drawable.selected, resourceOf(toggle.getDrawable()));
        toggle.performClick();
        assertEquals(R.drawable.unselected, resourceOf(toggle.getDrawable()));
        toggle.performClick();
        agree.performClick();
        assertFalse(dialog.isShowing());

        // A fresh home screen after consent creates no new dialog, so consent outlives the
        // activity instance that took it.
        Robolectric.buildActivity(NYMainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void policyOpensFromTheDialogAndFromHome() {
        NYMainActivity home = Robolectric.buildActivity(NYMainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The policy button closes the dialog and starts the policy screen.
        dialog.findViewById(R.id.button7).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(NyPrivatePolicyActivity.class.getName(), started(home));

        withText(home, "《隐私协议》").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NyPrivatePolicyActivity.class.getName(), intent.getComponent().getClassName());
        NyPrivatePolicyActivity policy = Robolectric.buildActivity(NyPrivatePolicyActivity.class, intent).setup().get();
        assertEquals("隐私协议", text(policy, R.id.titleView));
        WebView page = policy.findViewById(R.id.content_view);
        // Setup loads the policy page into the WebView, and its last loaded address is what gets
        // checked.
        assertEquals("https://privacy.example/policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void drawAndListNeedAGroup() {
        NYMainActivity home = Robolectric.buildActivity(NYMainActivity.class).setup().get();
        home.findViewById(R.id.button1).performClick();
        home.findViewById(R.id.button3).performClick();
        // With nothing stored, the draw and list buttons each show the same toast, two in all, and
        // start nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("暂无信息，请录入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.button2).performClick();
        // Adding needs no group and opens the editor at once.
        assertEquals(NYAddOrEditDataActivity.class.getName(), started(home));

        // After one group is seeded, the same buttons open the drawing screen and the list;
        // started takes each start in turn.
        store(group("1", "一班", 5));
        home.findViewById(R.id.button1).performClick();
        assertEquals(NYMainMenuActivity.class.getName(), started(home));
        home.findViewById(R.id.button3).performClick();
        assertEquals(NYClassLlstActivity.class.getName(), started(home));
    }

    @Test
    public void backIconAndLeftTitleCloseTheScreen() {
        ActivityController<NyPrivatePolicyActivity> above = Robolectric.buildActivity(NyPrivatePolicyActivity.class);
        // Marking the screen as not the task root before setup gives it a back icon; the loop
        // clicks whichever ImageButton the toolbar holds.
        shadowOf(above.get()).setIsTaskRoot(false);
        Toolbar toolbar = above.setup().get().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(above.get().isFinishing());

        NyPrivatePolicyActivity root = Robolectric.buildActivity(NyPrivatePolicyActivity.class).setup().get();
        Toolbar rootBar = root.findViewById(R.id.toolbar);
        // As task root the screen has no navigation icon until setBackText sets one.
        assertNull(rootBar.getNavigationIcon());
        root.setBackText("返回", R.drawable.ic_back);
        assertEquals(R.drawable.ic_back, resourceOf(rootBar.getNavigationIcon()));
        // The left title closes the screen as well.
        root.findViewById(R.id.leftTitle).performClick();
        assertTrue(root.isFinishing());
    }
}
