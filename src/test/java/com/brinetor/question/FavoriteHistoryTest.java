/*
 * Robolectric tests of question favourites and practice history: a question favourited while
 * practising is found through the favourites and detail screens and removed there; server
 * favourites are copied in when the main screen starts after sign-in; recreation keeps one
 * favourites fragment; a screen is dropped while a page request is in flight; and a handed-in
 * practice is reopened from the history. Each test signs in a fresh user and seeds server state
 * through QuestionTests.post where it needs existing favourites or records. Outcomes are checked
 * on screen and against server responses or the local question database.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.favorite.MyFavoriteActivity;
import com.brinetor.question.favorite.MyFavoriteQuestionDetailActivity;
import com.brinetor.question.favorite.My_Save_Detail;
import com.brinetor.question.favorite.My_save;
import com.brinetor.question.favorite.ShowFavActivity;
import com.brinetor.question.favorite.fragment.FavoriteQuestionFragment;
import com.brinetor.question.history.My_History;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A question added to the favourites while practising, shown from the lists and removed;
 * the favourites kept on the server copied in at sign-in; the practice history.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHistoryTest {

    /**
     * Text of question 2001, used to find its row in the favourites, detail and saved lists.
     */
    private static final String QUESTION_2001 = "教育的本质属性是（  ）";

    @Test
    public void favouriteIsAddedShownAndRemoved() throws Exception {
        QuestionTests.signInNewUser();
        // Practice is opened directly with every extra passed as a string, edu_flag included.
        Intent practise = new Intent(RuntimeEnvironment.getApplication(), DoExerciseActivity.class)
                .putExtra("id", "0").putExtra("name", "教育知识与能力").putExtra("edu_flag", "1").putExtra("edu_id", "101")
                .putExtra("completecount", "0").putExtra("chapter_flag", "0").putExtra("subjecttype", "0");
        DoExerciseActivity exercise = Robolectric.buildActivity(DoExerciseActivity.class, practise).setup().get();
        ViewPager pager = exercise.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        ImageView collect = exercise.findViewById(R.id.img_actionbar_exercise_collection);
        collect.performClick();
        // The collect icon's drawable turns to level 2 once the favourite is stored, which the
        // wait takes as its sign.
        QuestionTests.waitFor("the favourite", () -> collect.getDrawable().getLevel() == 2);

        // Built after the favourite is stored, so its list already holds the subject.
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        QuestionTests.row((ListView) favourites.findViewById(R.id.lv_save), "教育知识与能力").findViewById(R.id.ll_clickmain).performClick();
        MyFavoriteQuestionDetailActivity detail = QuestionTests.follow(favourites, MyFavoriteQuestionDetailActivity.class);
        ListView list = detail.findViewById(R.id.lv_mysave_detail);
        QuestionTests.row(list, QUESTION_2001).findViewById(R.id.liner_mysave_detail_content).performClick();
        ShowFavActivity show = QuestionTests.follow(detail, ShowFavActivity.class);
        ViewPager shown = show.findViewById(R.id.viewpager_show_fav);
        QuestionTests.waitFor("the question", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);

        // The removal is done from the detail list kept from earlier, after the show screen has
        // been opened.
        QuestionTests.row(list, QUESTION_2001).findViewById(R.id.tv_delete_small).performClick();
        QuestionTests.clickOnDialog("确定");
        // withText returning null means no row of that list shows the question any more.
        QuestionTests.waitFor("the removal", () -> QuestionTests.withText(list, QUESTION_2001) == null);
        // The server must then hold no favourites for subject 101 either.
        assertEquals(0, QuestionTests.post("App/favRecords?id=101", "page", "1").getAsJsonArray("data").size());
    }

    /** The favourite test points ask for their next page, and the screen is left before it comes. */
    @Test
    public void testPointsLeftWhileTheirNextPageLoadsLetItGo() throws Exception {
        QuestionTests.signInNewUser();
        // Seeds one favourite test point, 501, on the server so the test-point list has a row.
        QuestionTests.post("practice/fav_knowleage_add", "id", "501");
        ActivityController<MyFavoriteActivity> favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        // tv_right switches to the test-point tab, whose fragment is then found by its tag.
        favourites.get().findViewById(R.id.tv_right).performClick();
        PullToRefreshListView points = QuestionTests.waitFor("the test points", () -> {
            PullToRefreshListView list = favourites.get().getSupportFragmentManager().findFragmentByTag("favorite_test_point")
                    .getView().findViewById(R.id.lv_save);
            // Returning null keeps the wait polling; the list is handed back once it has an
            // adapter and visible rows.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
        });
        AtomicBoolean answered = new AtomicBoolean();
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("fav_knowleage_list")));
        // An idle scroll state is sent by hand to make the list ask for its next page.
        points.onScrollStateChanged(points, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The screen is destroyed right away, so the page answer arrives for a dead screen; the
        // flag shows the request still finished.
        favourites.pause().stop().destroy();
        QuestionTests.waitFor("the next page", answered::get);
    }

    @Test
    public void favouritesRecreatedKeepOneCopyOfEachTab() throws Exception {
        QuestionTests.signInNewUser();
        ActivityController<MyFavoriteActivity> favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        // Recreation restores the fragments the manager saved, so one FavoriteQuestionFragment
        // must remain and not two.
        favourites.recreate();   // as on turning the device
        assertEquals(1, favourites.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavoriteQuestionFragment).count());
    }

    @Test
    public void signInCopiesTheServersFavourites() throws Exception {
        QuestionTests.signInNewUser();
        // The favourite is on the server only, not in the local database.
        QuestionTests.post("App/addFav", "questionid", "2001");   // kept on the server, as from another device
        // MainActivity copies the server's favourites only while this flag reads false.
        AppCtx.getInstance().getPrefUtils().setLoginState(false);   // the first entry after signing in
        Robolectric.buildActivity(MainActivity.class).setup();
        // isCollected reads the local question database, so true shows the copy landed there.
        QuestionTests.waitFor("the favourites copied in", () -> new DBQuestionUtils(RuntimeEnvironment.getApplication()).isCollected("2001"));

        Intent practise = new Intent(RuntimeEnvironment.getApplication(), DoExerciseActivity.class)
                .putExtra("id", "0").putExtra("name", "教育知识与能力").putExtra("edu_flag", "1").putExtra("edu_id", "101")
                .putExtra("completecount", "0").putExtra("chapter_flag", "0").putExtra("subjecttype", "0");
        DoExerciseActivity exercise = Robolectric.buildActivity(DoExerciseActivity.class, practise).setup().get();
        ImageView collect = exercise.findViewById(R.id.img_actionbar_exercise_collection);
        // No click here: level 2 must come from the copied local favourite alone.
        QuestionTests.waitFor("2001 shown as a favourite", () -> collect.getDrawable().getLevel() == 2);
    }

    @Test
    public void savedSubjectOpensItsQuestionsAndIsRemoved() throws Exception {
        QuestionTests.signInNewUser();
        QuestionTests.post("App/addFav", "questionid", "2001");
        My_save saved = Robolectric.buildActivity(My_save.class).setup().get();
        ListView list = saved.findViewById(R.id.lv_save);
        QuestionTests.row(list, "教育知识与能力").findViewById(R.id.ll_clickmain).performClick();
        My_Save_Detail detail = QuestionTests.follow(saved, My_Save_Detail.class);
        QuestionTests.row((ListView) detail.findViewById(R.id.lv_mysave_detail), QUESTION_2001);

        // The whole subject row is removed from the saved list, not a single question.
        QuestionTests.row(list, "教育知识与能力").findViewById(R.id.tv_delete_small).performClick();
        QuestionTests.clickOnDialog("确定");
        QuestionTests.waitFor("the removal", () -> list.getAdapter().getCount() == 0);
        // favEdus must then list no subjects at all.
        assertEquals(0, QuestionTests.post("App/favEdus").getAsJsonArray("data").size());
    }

    @Test
    public void handedInPracticeIsInTheHistoryAndDoneAgain() throws Exception {
        QuestionTests.signInNewUser();
        // Two answers seeded, 2001 right and 2002 wrong, so the history row reads two questions
        // with one right.
        QuestionTests.post("Practice/practice_record", "data", "{\"edu_flag\":\"1\",\"edu_id\":\"101\",\"result\":["
                + "{\"questionid\":\"2001\",\"answer\":\"A\"},{\"questionid\":\"2002\",\"answer\":\"A\"}]}");
        My_History history = Robolectric.buildActivity(My_History.class).setup().get();
        QuestionTests.row((ListView) history.findViewById(R.id.lv_history), "共2题,答对1题")
                .findViewById(R.id.liner_MyHistory_detail_content).performClick();

        DoExerciseActivity again = QuestionTests.follow(history, DoExerciseActivity.class);
        ViewPager pager = again.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the same questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }
}
