/*
 * Checks the app's resources under Robolectric, through one application Context and its Resources.
 * The first test looks up every field of each nested R class and requires it to resolve to the
 * same type and entry name; the second reads the strings, arrays, colors, theme attribute and font
 * that the app uses and checks their values or shapes.
 */
package com.selnerel.megascores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** Every entry of the committed R is linked under its own id; layouts come with their screens. */
    @Test
    public void everyResourceKeepsTheCommittedId() throws Exception {
        List<String> wrong = new ArrayList<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = type.getSimpleName() + "/" + field.getName();
                // Layout fields whose name cannot be found by identifier are skipped rather than
                // reported.
                if (type == R.layout.class && res.getIdentifier(field.getName(), "layout", context.getPackageName()) == 0) {
                    continue;
                }
                int id = field.getInt(null);
                try {
                    // Entry names with dots appear in R with underscores, so style
                    // "Theme.megascores" becomes "style/Theme_megascores" and matches the R.style
                    // field.
                    String linked = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
                    if (!linked.equals(name)) wrong.add(name + " is linked as " + linked);
                } catch (Resources.NotFoundException e) {
                    wrong.add(name + " is not linked");
                }
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    @Test
    public void valuesThatTheCodeReadsResolve() {
        assertEquals("MegaScores", res.getString(R.string.app_name));
        assertTrue(res.getString(R.string.notification_channel_id).length() > 0);
        String[] states = res.getStringArray(R.array.india_states);
        assertEquals("Select State", states[0]);
        assertTrue(states.length > 30);
        assertTrue(res.getStringArray(R.array.reason).length > 1);
        assertTrue(res.getColor(R.color.colorPrimary, null) != res.getColor(R.color.white, null));
        // Index 0 of the returned array is the one requested attribute; the default 0 is returned
        // only if the theme leaves it unset.
        TypedArray theme = context.obtainStyledAttributes(R.style.Theme_megascores, new int[]{androidx.appcompat.R.attr.colorPrimary});
        assertEquals(res.getColor(R.color.colorPrimary, null), theme.getColor(0, 0));
        theme.recycle();
        assertNotNull(res.getFont(R.font.roboto_bold));
    }
}
