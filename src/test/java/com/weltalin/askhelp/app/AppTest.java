/*
 * Static helpers that the Robolectric screen tests inherit. They write and read the group list in
 * the app's private preferences, and they look up text, views, started activities and drawable
 * resources on a screen. The list sits under one key as a JSON array whose items are JSON object
 * strings. store therefore wraps records built by group, and stored(int) parses one back into an
 * object. Tests call store before building an activity so that the screen reads the seeded list.
 */
package com.weltalin.askhelp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the app's cache file, group records, and reading a screen. */
abstract class AppTest {

    /**
     * Each call returns the private preferences named MySetting from the test application, so
     * edits made through one call show through the next.
     */
    static SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MySetting", Context.MODE_PRIVATE);
    }

    /** A record as the editor stores it; names are joined by the full-width comma. */
    static String group(String id, String name, int count) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        // The them field is fixed at 2; the edit test relies on this when it expects the them2
        // button to be highlighted.
        group.addProperty("them", 2);
        group.addProperty("name", name);
        group.addProperty("number", count);
        List<String> names = new ArrayList<>();
        // Names are the group name with 1 to count appended. For example, X with count 3 gives
        // X1，X2，X3, so nameList holds exactly count entries.
        for (int i = 1; i <= count; i++) {
            names.add(name + i);
        }
        group.addProperty("nameList", String.join("，", names));
        return group.toString();
    }

    static void store(String... groups) {
        // commit writes synchronously, so the list is in place before the next activity is built;
        // the array holds each record's own JSON as a string.
        cache().edit().putString("ClassList", new Gson().toJson(Arrays.asList(groups))).commit();
    }

    static List<String> stored() {
        // Returns the records as their JSON strings in stored order, so tests can compare them
        // with exact group output.
        return new Gson().fromJson(cache().getString("ClassList", ""), List.class);
    }

    static JsonObject stored(int index) {
        return JsonParser.parseString(stored().get(index)).getAsJsonObject();
    }

    static String text(View view, int id) {
        // The cast is unchecked, so the id must name a TextView or a subclass such as EditText or
        // Button within the given tree.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches; when no view shows the text, get(0) throws and
        // the test fails.
        return found.get(0);
    }

    static String started(Activity activity) {
        // Consumes the next queued start of this activity, so two calls in a row see two different
        // starts; with nothing started the chain throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static int resourceOf(Drawable drawable) {
        // Gives the resource id the drawable was loaded from, which lets tests check which
        // background or icon a view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
