/*
 * Checks that the generated R constants and the resources they point to agree, using Robolectric's
 * application context and its Resources, which every test method shares through the two fields.
 * The tests cover identifiers, values, styles, attributes, layouts, menus, preferences,
 * animations, drawables and raw files. Each test is independent; only Activity-bound parsing
 * builds its own activity first.
 */
package com.privilor.savemycarrots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.PopupMenu;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the resources through R, from the package that aapt made of src/main/res. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyConstantResolvesToTheResourceOfItsTypeAndName() throws Exception {
        // Each nested class of R holds the constants of one resource type, so the class's simple
        // name should equal the type name that Resources reports for every id in it.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Styleable fields are int arrays and index positions, not resource ids, so looking
            // their values up by name would fail.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // The fields are static, so no instance is needed to read them.
                int id = field.getInt(null);
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void valuesReadThroughRAreTheOnesWritten() {
        assertEquals("Play", resources.getString(R.string.btnPlay));
        assertEquals("Welcome back, Ann", resources.getString(R.string.sl_format_welcome_back, "Ann"));
        assertEquals(0xff000000, resources.getColor(R.color.sl_color_foreground_inverted, null));
        // The pixel size depends on the configured density; the expected 8 holds where one dp maps
        // to one pixel.
        assertEquals(8, resources.getDimensionPixelSize(R.dimen.sl_margin_default));
        // Indexes into the returned TypedArray follow the order of this attribute array: 0 is
        // textSize, 1 is textStyle, 2 is textColor.
        TypedArray style = context.obtainStyledAttributes(R.style.sl_text_big_bold_inverted,
                new int[] {android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor});
        // The defaults -1 and 0 cannot match the expected values, so a missing attribute fails the
        // check instead of passing by chance.
        assertEquals(16, style.getDimensionPixelSize(0, -1));
        assertEquals(Typeface.BOLD, style.getInt(1, -1));
        assertEquals(0xff000000, style.getColor(2, 0));
    }

    @Test
    public void adViewAttributesAreReadBack() {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "unit-1")
                .build();
        TypedArray ad = context.obtainStyledAttributes(attributes, R.styleable.com_google_ads_AdView);
        // The string "BANNER" is resolved through the attribute's enum definition, so the expected
        // 1 is the integer that definition gives that name.
        assertEquals(1, ad.getInt(R.styleable.com_google_ads_AdView_adSize, -1));
        assertEquals("unit-1", ad.getString(R.styleable.com_google_ads_AdView_adUnitId));
    }

    @Test
    public void screensInflateWithTheirViews() {
        assertHolds(R.layout.gameview, R.id.infoBar, R.id.txtLevel, R.id.txtLives, R.id.txtPoints, R.id.txtTime,
                R.id.toposview);
        assertHolds(R.layout.levelview, R.id.txtTitle, R.id.txtValueLevel, R.id.txtScore, R.id.txtValueScore,
                R.id.btnNext, R.id.btnBack);
        View main = assertHolds(R.layout.main, R.id.adLayout, R.id.linearLayoutMain, R.id.textView1, R.id.btnPlay,
                R.id.btnContinue, R.id.btnRanking, R.id.prefButton, R.id.linearLayout);
        assertTrue(main.findViewById(R.id.btnPlay) instanceof Button);
    }

    /**
     * Inflates without a parent and asserts that every id is found somewhere in the tree. The
     * entry name is the failure message, so a miss reports which view is absent. It returns the
     * root so callers can check more.
     */
    private View assertHolds(int layout, int... ids) {
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int id : ids) {
            assertNotNull(resources.getResourceEntryName(id), root.findViewById(id));
        }
        return root;
    }

    @Test
    public void menuInflatesWithTheAccountSettingsItem() {
        // PopupMenu needs an anchor view; a bare View is enough to inflate and query the menu.
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(R.menu.sl_options_menu);
        assertEquals("Account settings", popup.getMenu().findItem(R.id.sl_item_account_settings).getTitle());
    }

    @Test
    public void settingsScreenParsesWithItsPreferences() {
        // Inflating preference XML is given a created Activity rather than the application
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceScreen screen = new PreferenceManager(activity, 0).inflateFromResource(activity, R.xml.preferences, null);
        // The count covers only the top-level entries; findPreference below also searches inside
        // categories.
        assertEquals(3, screen.getPreferenceCount());
        assertEquals("Kid", screen.getPreference(0).getKey());
        PreferenceCategory sound = (PreferenceCategory) screen.getPreference(1);
        assertEquals("Sound", sound.getTitle());
        assertEquals(4, sound.getPreferenceCount());
        assertTrue(screen.findPreference("Background") instanceof CheckBoxPreference);
    }

    @Test
    public void nextSlideComesInFromTheRight() {
        Animation slide = AnimationUtils.loadAnimation(context, R.anim.sl_next_in);
        // A 10 by 10 view in a 100 by 100 parent: a starting X offset of 100 equals the parent
        // width, not the view's own 10.
        slide.initialize(10, 10, 100, 100);
        // Fixing the start time makes the sample at time 0 the animation's first frame.
        slide.setStartTime(0);
        Transformation start = new Transformation();
        slide.getTransformation(0, start);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        assertEquals(100f, values[Matrix.MTRANS_X], 0f);
    }

    @Test
    public void drawablesLoad() {
        // The cast itself fails if the drawable is not a layer list.
        LayerDrawable seekbar = (LayerDrawable) context.getDrawable(R.drawable.sl_challenge_seekbar);
        assertNotNull(seekbar.findDrawableByLayerId(R.id.background));
        assertTrue(context.getDrawable(R.drawable.sl_logo) instanceof BitmapDrawable);
    }

    @Test
    public void soundOpensAsAnUncompressedWave() throws Exception {
        // openRawResourceFd only works on resources stored uncompressed in the package, which is
        // what the test name relies on.
        AssetFileDescriptor sound = resources.openRawResourceFd(R.raw.punch);
        byte[] head = new byte[4];
        try (InputStream in = sound.createInputStream()) {
            assertEquals(4, in.read(head));
        }
        // A WAVE file begins with the four ASCII bytes of the RIFF container header.
        assertEquals("RIFF", new String(head, "US-ASCII"));
    }
}
