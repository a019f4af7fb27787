/*
 * Runs as a Robolectric test to play the launcher. It asks the package manager for this package's
 * MAIN/LAUNCHER activity and builds it through setup. It then prints the visible text of its
 * window, followed by the latest dialog's text if one is showing. print walks each view tree depth
 * first.
 */
package com.weltalin.askhelp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not part of the test run: Robolectric, the app's host, does what Android's launcher
 * does. It resolves the manifest's MAIN/LAUNCHER activity, starts it and prints what the screen
 * and its dialog show. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With no launcher activity declared, resolveActivity gives null and the next line throws.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // The resolved name is both set on the intent and loaded with Class.forName, so the built
        // activity receives the same intent a launcher would send.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing after setup is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- 对话框 ---");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views print nothing; texts print in tree order, a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
