/*
 * Shows one multiple-choice question for answering and saves the selection to the local store
 * after every tap. A tap toggles an entry in selectedOptions and repaints that option's image
 * level. It then calls submitAnswer, which builds a letter key such as AC and stores it with a
 * judged state. When the view is built, highlightUserAnswer restores both the images and
 * selectedOptions from the stored answer, so later taps continue from the saved choice. An
 * optional answer panel shows the correct answer and the analysis, and slideAnswerPanel resizes
 * that panel and the scroll view in opposite directions. On a resume where the session asks for
 * it, a full-screen help overlay is added, and tapping the overlay removes it.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@Description:多选
 */
public class MultiselectFragment extends Fragment implements View.OnClickListener {

    String exerciseId;
    private String title;
    private String orderLabel;
    private String titlePrefix;
    private boolean showAnswer;
    private View rootView;
    private AnswerStore recordStore;
    private Map<String, Object> questionData;
    private String correctAnswer;
    /**
     * One flag per option, A to F at indices 0 to 5; buildSelectedKey reads it and
     * highlightUserAnswer refills it from the stored answer.
     */
    boolean[] selectedOptions;

    //视图
    private TextView titleView;
    private TextView stemView;
    private LinearLayout optionsContainer;
    private List<LinearLayout> optionRows;
    private List<ImageView> optionImages;
    LinearLayout answerPanel;
    private TextView ordersView;
    //auto scroll [Start]
    ScrollView scrollView;
    /**
     * Panel height when the drag distance is 0; slideAnswerPanel subtracts deltaY from it.
     */
    int maxPanelHeight;
    /**
     * Scroll view height when the drag distance is 0; slideAnswerPanel adds deltaY to it, so the
     * panel and the scroll view change by the same amount in opposite directions.
     */
    int answerPanelBaseHeight;
    private int screenHeight;
    /**
     * Set in populateViews to two fifths of the screen height.
     */
    int halfScreenHeight;
    //auto scroll [End]

    int slideStartY;
    int touchStartY;
    int touchLastY;
    /**
     * Smallest panel height slideAnswerPanel will apply; bindViews sets it from DensityUtil.dp2px
     * for 18.
     */
    private int minSlideHeight;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MultiselectFragment");
        MobclickAgent.onResume(getActivity());

        final UserSession session = AppCtx.getInstance().getUserSession();

        // The overlay is added to the root view, which must be a RelativeLayout for the cast to
        // succeed; the session flag is cleared as soon as the overlay is added, not when it is
        // tapped.
        if(session.shouldShowClickHelp()) {
            final RelativeLayout layout = (RelativeLayout) rootView;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View clickedView = inflater.inflate(R.layout.dialog_test_clickhelp,null);
            // -1 is MATCH_PARENT, so the overlay covers the whole fragment and catches the tap
            // that removes it.
            clickedView.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
            clickedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.removeView(clickedView);
                }
            });
            layout.addView(clickedView);
            session.setShowClickHelp(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MultiselectFragment");
        MobclickAgent.onPause(getActivity());
    }

    public MultiselectFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MultiselectFragment.
     */
    public static MultiselectFragment newInstance(String param1, String param2, String param3, String param4, boolean param5) {
        // onCreate must read back the same keys, param1 to param5; here param5 becomes showAnswer,
        // which decides whether the answer panel is filled or hidden.
        MultiselectFragment fragment = new MultiselectFragment();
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
            showAnswer = getArguments().getBoolean("param5");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must come first, because populateViews writes into the views it binds.
        rootView = inflater.inflate(R.layout.fragment_multiselect, container, false);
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
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        answerPanel = (LinearLayout)rootView.findViewById(R.id.answer_panel);

        // Converted once here so slideAnswerPanel compares heights in pixels.
        minSlideHeight = DensityUtil.dp2px(getActivity(),18);
    }

    final void populateViews(){
        // Six slots cover options A to F; the array is created again each time the view is built
        // and is then refilled from the store by highlightUserAnswer.
        selectedOptions = new boolean[6];
        optionImages = new ArrayList<>();
        optionRows = new ArrayList<>();

        recordStore = new AnswerStore((getActivity()));
        questionData = recordStore.queryQuestion(exerciseId);
        // With no local question row, only a progress dialog appears and loading goes to ExamApi
        // with a listener bound to this fragment; the other views are not filled in this branch.
        if(questionData == null){
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            ExamApi.loadQuestion(getActivity(),exerciseId, progressDialog, new MultiselectLoadListener(this));
        }
        else{

            // Trimmed so judgeState compares the built key with the answer letters alone.
            correctAnswer = questionData.get("answer").toString().trim();
            titleView.setText(title);

            Map<String,Object> orderData = recordStore.queryAnswerRecord(exerciseId,"0");
            String orders = orderData.get("orders").toString();
            AnswerImageUtil.showOrders(getActivity(),orders,orderLabel,ordersView);

            Question q = new Question();
            Question question = q.jsonToBean(questionData.get("title").toString());
            new QuestionTextRenderer(getActivity(),question, stemView, titlePrefix).render();
            // Each option row's tag holds its 1-based position; the switch turns it into the
            // 0-based index shared by selectedOptions and optionImages.
            OptionBinder.bindOptions(getActivity(), optionsContainer, optionRows, optionImages, questionData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int optionIndex = -1;
                    switch ((int)v.getTag()){
                        case 1:
                            optionIndex = 0;
                            break;
                        case 2:
                            optionIndex = 1;
                            break;
                        case 3:
                            optionIndex = 2;
                            break;
                        case 4:
                            optionIndex = 3;
                            break;
                        case 5:
                            optionIndex = 4;
                            break;
                        case 6:
                            optionIndex = 5;
                            break;
                    }

                    // Toggle first, then repaint: level 2 for a selected option and level 1 for a
                    // cleared one, the same level resetOptionLevels uses.
                    selectedOptions[optionIndex] = !selectedOptions[optionIndex];
                    if(selectedOptions[optionIndex]) {
                        //选中
                        MultiselectFragment.this.setOptionLevel(optionIndex, 2);
                    } else {
                        MultiselectFragment.this.setOptionLevel(optionIndex, 1);
                    }
                    // Saves on every tap, so the store always holds the current selection;
                    // clearing every option saves an empty key, which is judged 2 unless
                    // correctAnswer is also empty.
                    submitAnswer(exerciseId);
        }});
            // Runs after bindOptions so that optionImages is filled, and before any tap, so the
            // first toggle starts from the saved selection.
            highlightUserAnswer();
            if(showAnswer) {
                showAnswerPanel();
            } else {
                answerPanel.setVisibility(View.GONE);
            }

            //auto scroll
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            halfScreenHeight = 2 * (screenHeight / 5);


        }
    }

    /**
     * Fills the panel with the raw answer text from questionData (not trimmed, unlike
     * correctAnswer), renders the analysis without a title prefix, and attaches an
     * AnswerPanelTouchListener holding this fragment to the order row.
     */
    private void showAnswerPanel(){
        //显示正确答案。
        TextView answer = (TextView) answerPanel.findViewById(R.id.correct_answer);
        answer.setText(questionData.get("answer").toString());

        Question q1 = new Question();
        Question question1 = q1.jsonToBean(questionData.get("questionanalysis").toString());

        TextView analysis = (TextView) answerPanel.findViewById(R.id.answer_analysis);
        new QuestionTextRenderer(getActivity(),question1,analysis,"").render();

        LinearLayout orderLayout = (LinearLayout) answerPanel.findViewById(R.id.linearLayout_order);
        orderLayout.setOnTouchListener(new AnswerPanelTouchListener(this));

    }

    /**
     * Moves the border between the panel and the scroll view by deltaY pixels. For example, with
     * maxPanelHeight 600 and deltaY 200, the panel becomes 400 high, pinned to the parent bottom,
     * and the scroll view becomes answerPanelBaseHeight + 200. A result at or below minSlideHeight
     * changes neither view.
     */
    private void slideAnswerPanel(int deltaY) {
        int newAnswerPanelHeight = maxPanelHeight - deltaY;
        if (newAnswerPanelHeight > minSlideHeight) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, newAnswerPanelHeight);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            answerPanel.setLayoutParams(layoutParams1);

            int newScrollViewHeight = answerPanelBaseHeight + deltaY;
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, newScrollViewHeight);

            // These new params carry no rules, so RelativeLayout places the scroll view at its
            // default top-left position.
            scrollView.setLayoutParams(layoutParams2);
        }
    }

    private void initListeners(){

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * optionIndex must be below optionImages.size(); this class sets only levels 1 and 2.
     */
    final void setOptionLevel(int optionIndex, int levelIndex){
        optionImages.get(optionIndex).setImageLevel(levelIndex);
    }

    /**
     * Returns 1 when the key equals correctAnswer exactly and 2 otherwise. Keys are always built
     * in A to F order, so AC matches a correct answer of AC but not CA; correctAnswer must be
     * non-null here.
     */
    private String judgeState(String answer){
        String correct;

        if(correctAnswer.equals(answer)){
            correct = "1";
        }
        else{
            correct = "2";
        }
        return correct;
    }

    final void submitAnswer(String exerciseId){
        // The key and its judged state are written in one call, so the saved state matches the
        // saved key.
        String answer = buildSelectedKey();
        recordStore.saveUserAnswer(answer,judgeState(answer),exerciseId,"0");
    }

    /**
     * Letters come out in A to F order whatever the tap order: tapping C and then A builds AC.
     */
    private String buildSelectedKey(){
        StringBuilder sb = new StringBuilder();

        if(selectedOptions[0]){
            sb.append("A");
        }

        if(selectedOptions[1]){
            sb.append("B");
        }

        if(selectedOptions[2]){
            sb.append("C");
        }

        if(selectedOptions[3]){
            sb.append("D");
        }

        if(selectedOptions[4]){
            sb.append("E");
        }

        if(selectedOptions[5]){
            sb.append("F");
        }

        return sb.toString();
    }

    //重置所有的答案
    private void  resetOptionLevels(List<ImageView> imageViewList){
        // Puts every option back to level 1 so that no earlier highlight survives before the saved
        // letters are painted.
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView imageView = imageViewList.get(i);
            imageView.setImageLevel(1);
        }
    }

    //对答案进行处理
    private void  highlightUserAnswer(){
        resetOptionLevels(optionImages);
        // A null answer leaves every option at level 1 and every flag in selectedOptions false.
        String answer = recordStore.queryUserAnswer(exerciseId,"0");

        if(answer!=null){
            char[] options = answer.toCharArray();
            for (int i = 0; i < options.length; i++) {
                // indexOf is case-sensitive, so lowercase and other characters affect neither the
                // flags nor the images; a repeated letter only sets the same slot again.
                int letterIndex = "ABCDEF".indexOf(options[i]);
                if (letterIndex >= 0) {
                    selectedOptions[letterIndex] = true;
                }
                switch (String.valueOf(options[i])){
                    case "A":
                        setOptionLevel(0,2);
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
