/*
 * Gives question screens an error-report popup and the request that sends its result. showReport
 * or showReportPopup builds the popup, in which four check images toggle error categories, a
 * select-all text flips all of them, and a text box counts the description length. On submit the
 * choices become a comma-joined reason string that is passed to onAnalysisReady. onAnalysisReady
 * PUTs the question id, reason, description and optional job id to the correction endpoint and
 * toasts the outcome. The check images, select-all text and popup are fields overwritten by each
 * showReportPopup call, so the handlers always act on the latest popup.
 */
package com.brinetor.question.exercise.base;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.Correction;

public abstract class BaseAnalysisActivity extends BaseQuestionActivity implements QuestionAnalysisCallback {
    private TextView selectAllText;
    private PopupWindow popup;
    /**
     * Mirrors whether all four checks are selected; updateSelectAllText sets it and the select-all
     * click reads it.
     */
    private boolean allSelected;
    private ImageView titleCheck;
    private ImageView optionCheck;
    private ImageView answerCheck;
    private ImageView analysisCheck;
    /**
     * Job id meaning none; showReport passes it, and onAnalysisReady then leaves out the jobid
     * parameter.
     */
    private final String noneId = "0";

    /**
     * A check counts as selected when it is disabled. Only when all four are disabled does the
     * label switch to cancel-all and allSelected become true, so re-enabling any one item turns it
     * back to select-all.
     */
    private void updateSelectAllText() {
        if (!titleCheck.isEnabled() && !optionCheck.isEnabled() && !answerCheck.isEnabled() && !analysisCheck.isEnabled()) {
            selectAllText.setText("取消全选");
            allSelected = true;
        } else {
            selectAllText.setText("全选");
            allSelected = false;
        }
    }

    @Override
    public void onAnalysisReady(String id, String reason, String desc, String job_id) {
        HttpRequest request = new HttpRequest(ApiEndpoints.weeklyCorrectionUrl);
        // Four rows are allocated, but the jobid row is filled only when job_id differs from
        // noneId; otherwise its key and value stay null. job_id must be non-null, since equals is
        // called on it.
        String[][] params = new String[4][2];
        params[0][0] = "question_id";
        params[0][1] = id;

        params[1][0] = "reason";
        params[1][1] = reason;

        params[2][0] = "desc";
        params[2][1] = desc;
        if (!job_id.equals(noneId)) {
            params[3][0] = "jobid";
            params[3][1] = job_id;
        }

        request.put(this,  Correction.class, params,  new ResultCallback<Correction>() {
            @Override
            public void callback(Correction result) {
                // A non-200 reply shows the server's msg text; transport errors go to onError,
                // which shows a fixed failure toast.
                if (result.code == 200) {
                    ToastUtils.showToast(BaseAnalysisActivity.this, "提交成功");
                } else {
                    ToastUtils.showToast(BaseAnalysisActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(BaseAnalysisActivity.this, "提交失败");
            }
        });
    }

    public void showReport(View parent, final String id) {
        showReportPopup(parent, id, noneId);
    }

    /**
     * parent is the anchor for placement; id and job_id are captured by the submit handler and
     * passed to onAnalysisReady unchanged.
     */
    public void showReportPopup(View parent, final String id, final String job_id) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh layout and rebinds the shared fields, so the handlers below
        // read this popup's views.
        View view = inflater.inflate(R.layout.question_layout_jiucuo1, null);

        ImageView btnClose = (ImageView) view.findViewById(R.id.close);
        selectAllText = (TextView) view.findViewById(R.id.txt_select_all);

        RelativeLayout rlTitle = (RelativeLayout) view.findViewById(R.id.relative_title_wrong);
        titleCheck = (ImageView) view.findViewById(R.id.img_title_wrong);
        RelativeLayout rlOption = (RelativeLayout) view.findViewById(R.id.relative_option_wrong);
        optionCheck = (ImageView) view.findViewById(R.id.img_option_wrong);
        RelativeLayout rlAnswer = (RelativeLayout) view.findViewById(R.id.relative_answer_wrong);
        answerCheck = (ImageView) view.findViewById(R.id.img_answer_wrong);
        RelativeLayout rlAnalysis = (RelativeLayout) view.findViewById(R.id.relative_analysis_wrong);
        analysisCheck = (ImageView) view.findViewById(R.id.img_analysis_wrong);

        final TextView countText = (TextView) view.findViewById(R.id.txt_count);
        final EditText descEdit = (EditText) view.findViewById(R.id.edit_desc);

        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When all items are selected, every check is enabled to deselect them; otherwise
                // all are disabled to select them. The label is then recomputed.
                if (allSelected) {
                    titleCheck.setEnabled(true);
                    optionCheck.setEnabled(true);
                    answerCheck.setEnabled(true);
                    analysisCheck.setEnabled(true);

                } else {
                    titleCheck.setEnabled(false);
                    optionCheck.setEnabled(false);
                    answerCheck.setEnabled(false);
                    analysisCheck.setEnabled(false);
                }
                updateSelectAllText();

            }
        });
        // Each row click flips its own check's enabled state, where disabled means selected, and
        // refreshes the select-all label; the next three rows work the same way.
        rlTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleCheck.isEnabled()) {
                    titleCheck.setEnabled(false);
                } else {
                    titleCheck.setEnabled(true);
                }
                updateSelectAllText();

            }
        });
        rlOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (optionCheck.isEnabled()) {
                    optionCheck.setEnabled(false);
                } else {
                    optionCheck.setEnabled(true);
                }
                updateSelectAllText();

            }
        });
        rlAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (answerCheck.isEnabled()) {
                    answerCheck.setEnabled(false);
                } else {
                    answerCheck.setEnabled(true);
                }
                updateSelectAllText();

            }
        });
        rlAnalysis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (analysisCheck.isEnabled()) {
                    analysisCheck.setEnabled(false);
                } else {
                    analysisCheck.setEnabled(true);
                }
                updateSelectAllText();

            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the trimmed length against 200, e.g. "ab " shows 2/200.
                String a = descEdit.getText().toString().trim();
                countText.setText(a.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 未选中(disabled)的项即为所选错误类型
                String reason = "";
                // Selected items add their codes in order 1 to 4, so with title and answer
                // selected the reason is "1,3".
                if (!titleCheck.isEnabled()) {
                    reason += "1";
                }
                if (!optionCheck.isEnabled()) {
                    reason += ",2";
                }
                if (!answerCheck.isEnabled()) {
                    reason += ",3";
                }
                if (!analysisCheck.isEnabled()) {
                    reason += ",4";
                }
                // An empty reason means nothing was selected, and submission stops with a prompt.
                if (reason.length() < 1) {
                    ToastUtils.showToast(BaseAnalysisActivity.this, "请选择错误类型");
                    return;
                }
                // This check uses the untrimmed text length; more than 200 characters blocks
                // submission.
                if (descEdit.getText().toString().length() > 200) {
                    ToastUtils.showToast(BaseAnalysisActivity.this, "内容请控制在200字以内");
                    return;
                }
                // The request is started before the popup is dismissed, and its result arrives
                // later as a toast from onAnalysisReady's callback.
                onAnalysisReady(id, reason, descEdit.getText().toString(), job_id);

                popup.dismiss();

            }
        });
        // The handlers above read popup only when clicked, and that happens after this assignment.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        popup.setSoftInputMode(128);

        // From API 24 the popup is placed at a fixed offset from the window top, 40dp plus the
        // status bar height; older versions anchor it 16 pixels below parent.
        if (Build.VERSION.SDK_INT >= 24) {
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, DensityUtils.dp2px(this, 40) + StatusBarUtil.getStatusBarHeight(this));
        } else {
            popup.showAsDropDown(parent, 0, 16);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
