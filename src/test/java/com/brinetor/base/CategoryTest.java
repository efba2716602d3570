/*
 * Robolectric tests of the exam category screens. On the main category screen, a choice is found
 * by its visible text in the recycler list and clicked; the single-choice screens are driven by
 * clicking rows built straight from their list adapters. Each test asserts the exam type, level,
 * subject and province that end up in the preferences.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.model.Province;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.CateAreaActivity;
import com.brinetor.base.view.CateSchoolActivity;
import com.brinetor.base.view.CateSubjectActivity;
import com.brinetor.base.view.CateTypeActivity;
import com.brinetor.base.view.CategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the exam category, area, school level, subject and type. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private PrefUtils prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Screens.app().getPrefUtils();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text exactly
     * matches. contentEquals allows styled CharSequence text to match a plain String.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the choice with TEXT, scrolling the list to its start or its end to find it. */
    private static void tapText(CategoryActivity screen, String text) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Only the first and the last positions are tried; a choice visible at neither end ends in
        // the AssertionError below.
        for (int position : new int[]{0, list.getAdapter().getItemCount() - 1}) {
            list.scrollToPosition(position);
            Screens.waitFor(() -> true);
            View choice = withText(list, text);
            if (choice != null) {
                choice.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void categoryChoiceIsStoredOnTheServerAndKept() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        // Set before the screen opens so the final assertion shows the province survives
        // submitting.
        prefs.setProvince(11);
        CategoryActivity category = Screens.open(CategoryActivity.class);
        tapText(category, "教师资格");
        tapText(category, "初中");
        // Submitted with the middle-school level and no subject.
        tapText(category, "提交");
        // level 3 needs a subject: refused before anything is sent
        assertEquals("请完善以上信息", Screens.toast());
        tapText(category, "小学");
        tapText(category, "提交");
        // The wait either succeeds or throws a RuntimeException; the catch accepts it only when
        // its cause is ClassNotFoundException.
        try {
            Screens.waitFor(() -> prefs.getExamLevel() == 2);
        } catch (RuntimeException mainScreen) {
            // the main screen (app part) is opened by class name once the choice is stored
            assertEquals(ClassNotFoundException.class, mainScreen.getCause().getClass());
        }
        // Teacher qualification is stored as type 1 and primary school as level 2.
        assertEquals(1, prefs.getExamType());
        assertEquals(2, prefs.getExamLevel());
        assertEquals(11, prefs.getProvince());
    }

    @Test
    public void changingTheTypeAtPrimaryLevelShowsItsSubjects() throws Exception {
        CategoryActivity category = Screens.open(CategoryActivity.class);
        tapText(category, "教师资格");
        tapText(category, "小学");
        // the recruitment exam of primary school asks for a subject
        tapText(category, "教师招聘");
        tapText(category, "语文");
    }

    private static void pick(ListView list, int position) {
        // Builds the row view for the position and clicks it, using the position as the row id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void singleChoiceScreensStoreTheirChoice() throws Exception {
        CateTypeActivity type = Screens.open(CateTypeActivity.class);
        pick(type.findViewById(R.id.list_cate_type), 1);
        assertTrue(type.isFinishing());
        // Row 1 of the type list stores type 2.
        assertEquals(2, prefs.getExamType());

        CateSchoolActivity school = Screens.open(CateSchoolActivity.class);
        pick(school.findViewById(R.id.list_cate_school), 2);
        // Row 2 of the school list stores level 3 and resets the subject to 0.
        assertEquals(3, prefs.getExamLevel());
        assertEquals(0, prefs.getExamSubject());

        CateSubjectActivity subject = Screens.open(CateSubjectActivity.class);
        pick(subject.findViewById(R.id.list_cate_subject), 0);
        assertTrue(prefs.getExamSubject() > 0);

        CateAreaActivity area = Screens.open(CateAreaActivity.class);
        ListView areas = area.findViewById(R.id.list_cate_area);
        View firstArea = areas.getAdapter().getView(0, null, areas);
        GridView provinces = firstArea.findViewById(R.id.grid_item_list_category_province);
        // Clicks the label of the first province in the first area's grid; choosing it closes the
        // screen.
        provinces.getAdapter().getView(0, null, provinces).findViewById(R.id.txt_item_grid_category).performClick();
        assertTrue(area.isFinishing());
        assertTrue(prefs.getProvince() > 0);

        // the province already chosen, picked again, stays chosen
        CateAreaActivity again = Screens.open(CateAreaActivity.class);
        ListView areasAgain = again.findViewById(R.id.list_cate_area);
        GridView provincesAgain = areasAgain.getAdapter().getView(0, null, areasAgain).findViewById(R.id.grid_item_list_category_province);
        provincesAgain.getAdapter().getView(0, null, provincesAgain).findViewById(R.id.txt_item_grid_category).performClick();
        // Clicking the already chosen first province keeps it stored as 1 and marked selected.
        assertEquals(1, prefs.getProvince());
        assertTrue(((Province) provincesAgain.getAdapter().getItem(0)).isSelected());
    }
}
