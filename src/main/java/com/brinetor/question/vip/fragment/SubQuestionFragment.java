/*
 * Shows one item of a composite question, taking its type handling from NormalQuestionFragment.
 * getQuestion resolves the item by taking the parent from QuestionManager and then choosing the
 * item at the stored index. newInstance places the parent id and the index in the arguments, and
 * onCreate reads them back.
 */
package com.brinetor.question.vip.fragment;

import android.os.Bundle;

import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.config.QuestionType;

import java.util.List;

//复合题中的单个子题
public class SubQuestionFragment extends NormalQuestionFragment {

    /**
     * Argument keys for the parent question id and the item index.
     */
    private static final String ARG_ID2 = "param1";
    private static final String ARG_INDEX = "param2";

    private String questionId2;
    private int index;

    public SubQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SubQuestionFragment.
     */
    public static SubQuestionFragment newInstance(String questionId, int index) {
        SubQuestionFragment fragment = new SubQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID2, questionId);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public QuestionType parseQuestionType(String type) {
        QuestionType questionType = null;
        // Maps item type codes "1" to "4" onto question types. Any other code falls back to
        // BuDingXiang, as "1" does. A null type throws NullPointerException from the string
        // switch.
        switch (type) {
            case "1":
                questionType = QuestionType.BuDingXiang;
                break;
            case "2":
                questionType = QuestionType.PanDuan;
                break;
            case "3":
                questionType = QuestionType.DanXuan;
                break;
            case "4":
                questionType = QuestionType.JianDa;
                break;
            default:
                questionType = QuestionType.BuDingXiang;
        }
        return questionType;
    }

    //按序号取复合题的子题
    @Override
    public Question getQuestion() {
        // The index defaults to -1 when the argument is missing, so this check returns null in
        // that case too.
        if (questionId2 == null || index < 0)
            return null;

        Question question = QuestionManager.getInstance().getQuestion(questionId2);
        List<Question> items = question.getItems();
        // Returns null when the parent has no items or the index is past the end. Example: with
        // three items, index 3 gives null and index 2 gives the last item.
        if (items != null && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId2 = getArguments().getString(ARG_ID2);
            // A default of -1 marks the index as absent.
            index = getArguments().getInt(ARG_INDEX, -1);
        }
    }


}
