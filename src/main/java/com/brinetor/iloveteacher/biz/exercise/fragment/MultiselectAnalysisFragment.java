/*
 * Shows the review screen for one multiple-choice question: the stem, the options with the correct
 * letters highlighted, the answer text, the analysis and attempt statistics. onCreate unpacks the
 * arguments set by newInstance. onCreateView then binds the views, and populateViews fills them
 * from an AnswerStore keyed by the exercise id. If the store has no question row, populateViews
 * shows a progress dialog and passes loading to ExamApi with a listener holding this fragment, and
 * the views stay unfilled. highlightAnswers runs only after OptionBinder has filled optionImages,
 * because it indexes that list by answer letter.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@Description:多选-分析
 */
public class MultiselectAnalysisFragment extends Fragment {

    /**
     * Id passed to every AnswerStore query and to ExamApi.loadQuestion; it stays null when the
     * fragment was created without arguments.
     */
    private String exerciseId;
    private String title;
    private String orderLabel;
    private String titlePrefix;
    /**
     * When true, only the correct answer is written to answerView; when false, the recorded answer
     * from the answer record is shown beside it.
     */
    private boolean hideUserAnswer;
    private View rootView;
    private AnswerStore recordStore;
    /**
     * Question row from the store; populateViews reads its answer, title and questionanalysis
     * keys, and a null row sends it to the loading branch instead.
     */
    private Map<String, Object> questionData;
    private String correctAnswer;

    //视图
    private TextView titleView;
    private TextView stemView;
    private LinearLayout optionsContainer;
    /**
     * highlightAnswers treats position 0 as option A, 1 as B and so on up to F at 5.
     */
    private List<LinearLayout> optionRows;
    private List<ImageView> optionImages;
    private TextView answerView;
    private TextView analysisView;
    private TextView ordersView;
    private TextView countView;//答题总次数
    private TextView errorCountView;//错误次数
    private TextView correctCountView;//正确次数
    private TextView attemptCountView;//最近答题次数
    private TextView errorRateView;//最近错误率


    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so the analytics
        // calls stay paired.
        MobclickAgent.onPageStart("MultiselectAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MultiselectAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    public MultiselectAnalysisFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MultiselectAnalysisFragment.
     */
    public static MultiselectAnalysisFragment newInstance(String param1, String param2, String param3, String param4, boolean param5) {
        // Values travel in a Bundle under keys param1 to param5, and onCreate must read the same
        // keys: exercise id, title, order label, title prefix and the hide-user-answer flag.
        MultiselectAnalysisFragment fragment = new MultiselectAnalysisFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("param3", param3);
        args.putString("param4", param4);
        args.putBoolean("param5", param5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exerciseId = getArguments().getString("param1");
            title = getArguments().getString("param2");
            orderLabel = getArguments().getString("param3");
            titlePrefix = getArguments().getString("param4");
            hideUserAnswer = getArguments().getBoolean("param5");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before populateViews, which writes into the bound views.
        rootView = inflater.inflate(R.layout.fragment_multiselect_analysis, container, false);
        bindViews();
        populateViews();
        initListeners();
        return rootView;
    }

    private void bindViews() {
        titleView = (TextView)rootView.findViewById(R.id.exercise_title);
        ordersView = (TextView)rootView.findViewById(R.id.orderNumber);
        stemView = (TextView)rootView.findViewById(R.id.stem);
        optionsContainer = (LinearLayout)rootView.findViewById(R.id.options);
        answerView = (TextView)rootView.findViewById(R.id.answer);
        analysisView = (TextView)rootView.findViewById(R.id.analysis);
        countView = (TextView)rootView.findViewById(R.id.count);
        errorCountView = (TextView)rootView.findViewById(R.id.error_count);
        attemptCountView = (TextView)rootView.findViewById(R.id.recent_attempt_count);
        errorRateView = (TextView)rootView.findViewById(R.id.error_rate);
        correctCountView = (TextView)rootView.findViewById(R.id.correct_count);
    }

    final void populateViews(){
        optionImages = new ArrayList<>();
        optionRows = new ArrayList<>();

        recordStore = new AnswerStore((getActivity()));
        questionData = recordStore.queryQuestion(exerciseId);
        // With no local question row, only a progress dialog appears and the load goes to ExamApi
        // with a listener bound to this fragment; no other view is filled in this branch.
        if(questionData == null){
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            ExamApi.loadQuestion(getActivity(),exerciseId, progressDialog, new MultiselectAnalysisLoadListener(this));
        }
        else{

            // Trimmed so highlightAnswers walks only the answer letters, not surrounding
            // whitespace.
            correctAnswer = questionData.get("answer").toString().trim();
            titleView.setText(title);

            // This record supplies both the order text for ordersView and the recorded answer
            // passed to showAnswers further down.
            Map<String,Object> orderData = recordStore.queryAnswerRecord(exerciseId,"0");
            String orders = orderData.get("orders").toString();
            AnswerImageUtil.showOrders(getActivity(),orders,orderLabel,ordersView);

            Question q = new Question();
            Question question = q.jsonToBean(questionData.get("title").toString());
            new QuestionTextRenderer(getActivity(),question, stemView, titlePrefix).render();
            // A null listener leaves the option rows without click handling on this review screen.
            OptionBinder.bindOptions(getActivity(), optionsContainer, optionRows, optionImages, questionData,null);
            // Must follow bindOptions, because highlightAnswers indexes optionImages, which
            // bindOptions fills.
            highlightAnswers();
            String answer = orderData.get("answer").toString();
            if (hideUserAnswer) {
                AnswerImageUtil.showCorrectAnswer(getActivity(), answerView, correctAnswer);
            } else {
                AnswerImageUtil.showAnswers(getActivity(), answerView, correctAnswer, answer);
            }

            // The same Question instance parses the analysis JSON; the empty prefix keeps the
            // stem's title prefix off the analysis text.
            Question question1 = q.jsonToBean(questionData.get("questionanalysis").toString());
            new QuestionTextRenderer(getActivity(),question1, analysisView, "").render();

            Map<String,Object> recordData = recordStore.queryAnswerStats(exerciseId, "0");
            Map<String,Object> analysisSampleData = recordStore.queryRecentStats(exerciseId,"0");
            String answerCount_str = recordData.get("count").toString();
            countView.setText(answerCount_str + "次");

            String errorCount_str = recordData.get("error").toString();
            errorCountView.setText(errorCount_str + "次");

            // Both counts must be integer text, or Integer.valueOf throws NumberFormatException;
            // for example count 10 and error 4 display 6次.
            int correctCount =Integer.valueOf(answerCount_str) - Integer.valueOf(errorCount_str);
            correctCountView.setText(correctCount + "次");

            String recentAttemptCount_str = analysisSampleData.get("count").toString();
            // Parsed as a float so the rate below divides in floating point; the int cast only
            // trims the displayed count.
            float  recentAttemptCount = Float.valueOf(recentAttemptCount_str);
            attemptCountView.setText(((int)recentAttemptCount) + "次");

            // With zero recent attempts the division would be 0/0, which is NaN, so a fixed 0% is
            // shown; that text has no decimals, unlike the formatted branch.
            if (recentAttemptCount > 0) {
                String recentErrorCount_str = analysisSampleData.get("error").toString();
                float recentErrorCount = Float.valueOf(recentErrorCount_str);
                // Example: 3 errors in 8 recent attempts gives 3 / 8 * 100 = 37.5, which the 0.00
                // pattern shows as 37.50%.
                float errorRate = (recentErrorCount / recentAttemptCount) * 100;
                DecimalFormat df = new DecimalFormat("0.00");
                errorRateView.setText(df.format(errorRate) + "%");

            } else {
                errorRateView.setText("0%");
            }
        }
    }

    private void initListeners(){

    }


    /**
     * Switches the option image to another drawable level; optionIndex must be below
     * optionImages.size() or get throws IndexOutOfBoundsException.
     */
    private void setOptionLevel(int optionIndex, int levelIndex){
        optionImages.get(optionIndex).setImageLevel(levelIndex);
    }

    //对答案进行处理
    private void  highlightAnswers(){
        // Highlights the correct letters at level 2 unless the stored user answer is the string
        // default; a null user answer still passes the check. This answer is read separately from
        // the answer record used in populateViews.
        String answer = recordStore.queryUserAnswer(exerciseId,"0");
        if(!"default".equals(answer)){
            if(correctAnswer!=null){
                // Each character is handled on its own, so a correct answer of ACD lights options
                // 0, 2 and 3; characters other than A to F are skipped.
                char[] options = correctAnswer.toCharArray();
                for (int i = 0; i < options.length; i++) {
                    switch (String.valueOf(options[i])){
                        case "A":
                            setOptionLevel(0, 2);
                            break;
                        case "B":
                            setOptionLevel(1,2);
                            break;
                        case "C":
                            setOptionLevel(2,2);
                            break;
                        case "D":
                            setOptionLevel(3,2);
                            break;
                        case "E":
                            setOptionLevel(4,2);
                            break;
                        case "F":
                            setOptionLevel(5,2);
                            break;
                    }
                }
            }
        }
    }

}
