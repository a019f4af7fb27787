/*
 * Robolectric tests for adding, editing and deleting groups through NYAddOrEditDataActivity, and
 * for the group list that opens it. Each test seeds the stored list with store and drives the
 * editor's fields and buttons. It then reads the list back to check what was written, where it
 * went and what stayed untouched. The editor opens blank to add a group, or through editor() with
 * a record and the edit flag to change or delete that record.
 */
package com.weltalin.askhelp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupTest extends AppTest {

    /**
     * Built once from group, so stored strings can be compared character for character with these
     * constants to prove a record was left alone.
     */
    private static final String FIRST = group("1", "一班", 5);
    private static final String SECOND = group("2", "二班", 6);

    private static NYAddOrEditDataActivity editor(String record) {
        // The record goes in as its raw JSON string under editModel with isEdit true, the same
        // extras the list screen sends.
        Intent intent = new Intent().putExtra("editModel", record).putExtra("isEdit", true);
        return Robolectric.buildActivity(NYAddOrEditDataActivity.class, intent).setup().get();
    }

    private static void fill(NYAddOrEditDataActivity editor, String name, String number, String names) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        ((EditText) editor.findViewById(R.id.number)).setText(number);
        ((EditText) editor.findViewById(R.id.content_text)).setText(names);
        // Sets all three fields and then presses submit, so each call is one complete save attempt
        // that later checks read through the toast and the stored list.
        editor.findViewById(R.id.submit).performClick();
    }

    @Test
    public void addSavesTheGroupWithItsNamesJoined() {
        store(FIRST);
        NYAddOrEditDataActivity editor = Robolectric.buildActivity(NYAddOrEditDataActivity.class).setup().get();
        assertEquals("添加信息", text(editor, R.id.titleView));
        // Tapping a them button gives it the black border and leaves the others white; the saved
        // record takes that button's number, 3 here.
        editor.findViewById(R.id.them3).performClick();
        assertEquals(R.drawable.view_back_black_border_corner, resourceOf(editor.findViewById(R.id.them3).getBackground()));
        assertEquals(R.drawable.view_back_white_border_corner, resourceOf(editor.findViewById(R.id.them1).getBackground()));
        // The separators are mixed: comma, space, slash and full-width comma. They split into six
        // names, a to f, which match the count of 6.
        fill(editor, "三班", "6", "a,b c/d，e f");

        assertEquals("存储成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The existing record stays as the same string at index 0, and the new one is appended
        // after it.
        assertEquals(FIRST, stored().get(0));
        JsonObject added = stored(1);
        assertEquals("三班", added.get("name").getAsString());
        assertEquals(6, added.get("number").getAsInt());
        // Each separator becomes the full-width comma, the form that group builds.
        assertEquals("a，b，c，d，e，f", added.get("nameList").getAsString());
        assertEquals(3, added.get("them").getAsInt());
    }

    @Test
    public void refusalsLeaveTheListAsItWas() {
        store(FIRST);
        NYAddOrEditDataActivity editor = Robolectric.buildActivity(NYAddOrEditDataActivity.class).setup().get();
        // Each row holds a name, a count, the names text and the expected toast. The cases are an
        // empty name; a count of 6 with only five names; and a count of 4 with four names, which
        // matches but falls under the minimum of 5.
        String[][] refusals = {
                {"", "5", "a b c d e", "请输入完整内容"},
                {"四班", "6", "a b c d e", "名单列表和数量不匹配"},
                {"四班", "4", "a b c d", "请确认数量至少大于5个"}};
        for (String[] refusal : refusals) {
            fill(editor, refusal[0], refusal[1], refusal[2]);
            assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
            // After each refusal the list is still just FIRST, and the editor stays open to take
            // the next attempt.
            assertEquals(Arrays.asList(FIRST), stored());
        }
        assertFalse(editor.isFinishing());
    }

    @Test
    public void filtersKeepTheCountWholeAndDropEnter() {
        NYAddOrEditDataActivity editor = Robolectric.buildActivity(NYAddOrEditDataActivity.class).setup().get();
        EditText number = editor.findViewById(R.id.number);
        // The count field rejects a decimal: setting 1.5 leaves it empty, while 12 is kept whole.
        number.setText("1.5");
        assertEquals("", number.getText().toString());
        number.setText("12");
        assertEquals("12", number.getText().toString());

        EditText names = editor.findViewById(R.id.content_text);
        names.setText("a");
        // A newline appended on its own is dropped. One inside a longer insertion, such as b\nc,
        // survives, as the next assertion shows.
        names.getText().append("\n");
        assertEquals("a", names.getText().toString());
        names.getText().append("b\nc");
        assertEquals("ab\nc", names.getText().toString());
    }

    @Test
    public void listNumbersTheGroupsAndOpensTheEditor() {
        store(FIRST, SECOND);
        NYClassLlstActivity list = Robolectric.buildActivity(NYClassLlstActivity.class).setup().get();
        assertEquals("分组列表", text(list, R.id.titleView));
        ListView listView = list.findViewById(R.id.listView);
        // Position 1 is the second stored group; its index text is one-based, so it shows 2.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("2", text(row, R.id.index));
        assertEquals("二班", text(row, R.id.name));
        Button update = row.findViewById(R.id.update);
        assertEquals("更改分组信息", update.getText().toString());

        update.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NYAddOrEditDataActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes its record unchanged as the editModel string, so the editor receives
        // exactly SECOND.
        assertEquals(SECOND, intent.getStringExtra("editModel"));
        assertTrue(intent.getBooleanExtra("isEdit", false));
    }

    @Test
    public void editShowsTheGroupAndSavesItInPlace() {
        store(FIRST, SECOND);
        NYAddOrEditDataActivity editor = editor(FIRST);
        assertEquals("编辑信息", text(editor, R.id.titleView));
        assertEquals("更新", text(editor, R.id.submit));
        assertEquals("一班", text(editor, R.id.name));
        assertEquals("5", text(editor, R.id.number));
        assertEquals("一班1，一班2，一班3，一班4，一班5", text(editor, R.id.content_text));
        // group sets them to 2, so the second button carries the black border once the record is
        // loaded.
        assertEquals(R.drawable.view_back_black_border_corner, resourceOf(editor.findViewById(R.id.them2).getBackground()));

        fill(editor, "一班改", "5", "a b c d e");
        // Saving an edit replaces the record in place. The count stays 2, position 0 keeps id 1
        // under the new name, and SECOND is untouched.
        assertEquals(2, stored().size());
        assertEquals("1", stored(0).get("id").getAsString());
        assertEquals("一班改", stored(0).get("name").getAsString());
        assertEquals(SECOND, stored().get(1));
    }

    @Test
    public void deleteRemovesTheGroupOnlyWhenConfirmed() {
        store(FIRST, SECOND);
        NYAddOrEditDataActivity editor = editor(SECOND);
        // In edit mode the toolbar's right item offers delete.
        ActionMenuItemView delete = editor.findViewById(R.id.btn_right);
        assertEquals("删除", delete.getText().toString());

        delete.performClick();
        // The negative button changes nothing. Idling runs the dialog's posted click handling
        // before the list is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(FIRST, SECOND), stored());

        delete.performClick();
        // The positive button removes only SECOND, shows the success toast and closes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(FIRST), stored());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
