/*
 * Opens each information page under Robolectric at a fixed screen size. It checks that namepage
 * holds the page's name and that the page content includes an expected string, then checks the FAQ
 * list row by row. laidOut gives every view real bounds, because a RecyclerView creates its rows
 * only during layout. content collects the text of every TextView under activityContainer, so a
 * page's text is found wherever it sits in that container.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 21 and 22: the information pages and the FAQ accordion. */
@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    /**
     * Measures and lays out the decor view with EXACTLY specs at 1080 by 1920. Every page gets the
     * same bounds, whatever its content.
     */
    private static <T extends Activity> T laidOut(Class<T> page) {
        T a = Robolectric.buildActivity(page).setup().get();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return a;
    }

    /**
     * Walks depth-first in child index order and adds each TextView's text followed by a newline.
     * A ViewGroup adds no text itself but is searched through all its children.
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Only activityContainer is searched, so drawer and footer labels never count as page content.
     */
    private static String content(BaseActivity a) {
        StringBuilder out = new StringBuilder();
        collectTexts(a.activityContainer, out);
        return out.toString();
    }

    /** Each page opens with its name in namepage and its own content. */
    @Test
    public void everyInformationPageShowsItsNameAndContent() {
        // Each row holds the page class, the expected namepage text, and the string resource that
        // must appear in the content. A 0 marks a page that is checked another way below.
        Object[][] pages = {
                {TermsofUseActivity.class, "Terms of use", 0},
                {AboutUsActivity.class, "About us", R.string.info_about_us_text1},
                {FaqActivity.class, "FAQ", 0},
                {EmergencyOffSiteACtivity.class, "Emergency off site", R.string.info_emergency_off_site_text1},
                {EmergencyOnSiteActivity.class, "Emergency on site", R.string.info_emergency_on_site_text1},
                {SafeTogetherActivity.class, "Safe together", R.string.info_safe_together_text1},
                {AirfieldsafetyActivity.class, "Airfield safety", R.string.info_airfield_safety_text1},
                {GeneralRulesActivity.class, "General rules", R.string.info_general_rules_text1},
                {HazardPictogramsActivity.class, "Hazard pictograms", R.string.info_hazard_pictograms_text1},
                {MapOfSiteActivity.class, "Map of site", 0},
                {PersonalProtectiveEquipmentActivity.class, "Personal protective equipment",
                        R.string.info_personal_protective_equipment_text1},
                {ProhibitedOnSiteActivity.class, "Prohibited on site", R.string.info_prohibited_on_site_text1},
                {WorkshopSafetyActivity.class, "Workshop safety", R.string.info_workshop_safety_text1}};
        // The terms page is compared with the intro that MainActivity's terms dialog shows. That
        // intro must be non-empty, or the later equality would prove nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTerms();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        String termsIntro = ((TextView) terms.findViewById(R.id.textIntro)).getText().toString();
        assertFalse(termsIntro.isEmpty());

        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            BaseActivity a = laidOut((Class<? extends BaseActivity>) page[0]);
            String name = (String) page[1];
            assertEquals(name, ((TextView) a.findViewById(R.id.namepage)).getText().toString());
            String shown = content(a);
            // Terms compares the intro text, Map checks which drawable fills site_map, FAQ looks
            // for its first answer, and every other page looks for its string resource. The page
            // name is used as the failure message.
            if (page[0] == TermsofUseActivity.class) {
                assertEquals(termsIntro, ((TextView) a.findViewById(R.id.textIntro)).getText().toString());
            } else if (page[0] == MapOfSiteActivity.class) {
                ImageView siteMap = a.findViewById(R.id.site_map);
                assertEquals(R.drawable.map_of_site, shadowOf(siteMap.getDrawable()).getCreatedFromResId());
            } else if (page[0] == FaqActivity.class) {
                assertTrue(name, shown.contains(a.getResources().getStringArray(R.array.faq_answers)[0]));
            } else {
                assertTrue(name, shown.contains(a.getString((Integer) page[2])));
            }
        }
    }

    /** The FAQ accordion shows every question with its answer, in order, through the expanded holder. */
    @Test
    public void faqShowsEachQuestionWithItsAnswer() {
        FaqActivity a = laidOut(FaqActivity.class);
        String[] questions = a.getResources().getStringArray(R.array.faq_questions);
        String[] answers = a.getResources().getStringArray(R.array.faq_answers);
        RecyclerView list = a.findViewById(R.id.faq_list);
        // Every question must have a laid-out row at once within the 1920-pixel height. A list
        // taller than that would have fewer children and fail this count.
        assertEquals(questions.length, list.getChildCount());
        for (int i = 0; i < questions.length; i++) {
            View row = list.getChildAt(i);
            // Each row must be bound with SampleExpandedViewHolder, whose title and description
            // views hold the question and its answer.
            assertTrue(list.getChildViewHolder(row) instanceof SampleExpandedViewHolder);
            assertEquals(questions[i], ((TextView) row.findViewById(R.id.sample_layout_expanded_title)).getText().toString());
            assertEquals(answers[i], ((TextView) row.findViewById(R.id.sample_layout_expanded_description)).getText().toString());
        }
    }
}
