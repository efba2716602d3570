/*
 * Home screen that logs in, then fills a subject grid and wires buttons to other screens. onCreate
 * sets the host switch, binds views, starts login and attaches listeners. Login posts a fixed set
 * of form fields. On a reply with data it stores the token in PrefUtils and calls loadSubjects,
 * whose 200 reply builds a SubjectGridAdapter. Tapping a subject starts ExerciseActivity with that
 * subject's id, edu_flag and name. One loading dialog covers both requests and is dismissed on
 * each path that ends the chain.
 */
package com.brinetor.question.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exam.Exam_main_Activity;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.exercise.model.SubjectInfo;
import com.brinetor.question.exercise.model.SubjectItem;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.MyFavoriteActivity;
import com.brinetor.question.history.My_History;
import com.brinetor.question.wrong.My_Wrong;

public class MainActivity extends Activity {
    /**
     * The view fields are bound in findViews and stay null until it runs.
     */
    Button examButton;
    Button homeworkButton;
    Button wrongButton;
    Button historyButton;
    Button favoriteButton;
    GridView subjectGrid;
    PrefUtils prefUtils;

    /**
     * Must run after findViews, because each listener is attached to a field that findViews
     * assigns.
     */
    private void setListeners() {

        examButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Exam_main_Activity.class));
            }
        });

        homeworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        wrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, My_Wrong.class));
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, My_History.class));
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyFavoriteActivity.class));
            }
        });

    }

    /**
     * Called only from the login callback, after the token has been written to PrefUtils, so this
     * request is sent after the token is saved.
     */
    private void loadSubjects() {
        QuestionApi.fetchSubjectInfo(this, "0", new ResultCallback<SubjectInfo>() {
            @Override
            public void callback(final SubjectInfo subjectInfo) {
                // The dialog is dismissed on any code. Only code 200 fills the grid; any other
                // code leaves the grid empty.
                DialogUtil.dismissDialog();
                if (subjectInfo.getCode() == 200) {
                    SubjectGridAdapter adapter = new SubjectGridAdapter(MainActivity.this, subjectInfo.getData());
                    subjectGrid.setAdapter(adapter);
                    // The item listener is attached together with the adapter, so the grid reacts
                    // to taps only after a 200 reply.
                    subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // position indexes the same list that was handed to the adapter, so
                            // the item looked up here is the one shown in the tapped cell.
                            SubjectItem item = subjectInfo.getData().get(position);
                            Intent intent = new Intent(MainActivity.this, ExerciseActivity.class);
                            // The extras go under the keys "subjectid", "edu_flag" and "name"; any
                            // reader must use these exact strings.
                            Bundle bundle = new Bundle();
                            bundle.putString("subjectid", item.getId());
                            bundle.putInt("edu_flag", item.getEdu_flag());
                            bundle.putString("name", item.getName());

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure no adapter is set, so the grid stays empty while the buttons still
                // work.
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists.
     */
    private void findViews() {
        examButton = (Button) findViewById(R.id.btn_exam);
        homeworkButton = (Button) findViewById(R.id.btn_homework);
        wrongButton = (Button) findViewById(R.id.btn_wrong);
        historyButton = (Button) findViewById(R.id.btn_history);
        favoriteButton = (Button) findViewById(R.id.btn_favorite);
        subjectGrid = (GridView) findViewById(R.id.grid_fragment_main_exercise);
    }

    /**
     * Starts the request chain. The form is sent as key/value pairs, and the response is parsed
     * into LoginResponse2.
     */
    private void login() {

        // This dialog stays up through login and subject loading. It is dismissed by loadSubjects
        // on any code, by a login response without data, or by either onError.
        DialogUtil.showLoadingDialog(this, "loading");
        HttpRequest request = new HttpRequest(ApiEndpoints.loginUrl);
        request.post(this, LoginResponse2.class,

                new String[][]{{"code", "00000000000"}, {"password", "PASSWORD_PLACEHOLDER"},
                        {"devicetype", "2"}, {"devicetoken", ""}},
                new ResultCallback<LoginResponse2>() {
                    @Override
                    public void callback(LoginResponse2 loginResponse) {
                        // A reply without data ends the chain here. loadSubjects is never called,
                        // so the grid stays empty.
                        if (loginResponse.getData() == null) {
                            DialogUtil.dismissDialog();
                            return;
                        }
                        // The token is saved before loadSubjects is called, so the subject request
                        // starts only after the token is stored.
                        prefUtils.setToken(loginResponse.getData().getToken());
                        loadSubjects();
                    }

                    @Override
                    public void onError(Exception e) {

                        e.printStackTrace();
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * The order matters: prefUtils must be assigned before login, since the login callback writes
     * the token to it, and the host switch is set before the first request is sent. findViews must
     * precede setListeners.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_activity_main);
        prefUtils = AppCtx.getInstance().getPrefUtils();
        prefUtils.setSwitchHost("testhost");
        findViews();
        login();
        setListeners();
    }
}
