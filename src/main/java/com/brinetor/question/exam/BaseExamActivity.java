/*
 * Base for exam screens. It stores a paper's questions in a local database and serves their ids in
 * comma-joined groups of ten. loadPapers runs saveQuestions and the id extraction on an AsyncTask,
 * then sets idGroups on the main thread and calls the subclass's onPapersLoaded. loadGroupForId
 * later maps a question id to its group and adds the neighbouring group when the question sits at
 * a group edge and its neighbour is not yet in the database. onCreate must run first, because it
 * builds the database helper, the toast and the type-name map.
 */
package com.brinetor.question.exam;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseExamActivity extends BaseQuestionActivity {

  /**
   * Set in onPostExecute. It is null before loading finishes and stays null when saving fails.
   */
  protected List<String> idGroups;
  /**
   * 试卷中各题的 id.
   */
  protected List<String> questionIds;
  protected Map<Integer, String> typeNames;
  /**
   * Maps a zero-based question number to (paper index, subitem index); the subitem index is 0 for
   * papers without subitems.
   */
  protected Map<Integer, Point> questionPositions;
  protected int questionCount;
  private ToastUtils toast;
  /**
   * 每组最多 10 个 id.
   */
  private static final int PAGE_SIZE = 10;
  private DBQuestionUtils db;
  /**
   * True for one second after a successful lookup; startClickDebounce's timer clears it.
   */
  private boolean clickLocked;

  /**
   * 展开每个 paper, 把其中的题目及分值保存到数据库里, 并记录每题的位置.
   */
  private boolean saveQuestions(List<PaperId> papers) {

    // Returns false before clearing history, so an empty list leaves the stored rows untouched.
    if (papers == null || papers.size() < 1) {
      return false;
    }

    ObjectiveQuestionScanner ques = new ObjectiveQuestionScanner(this);
    // Clears the history table first, so it holds only this paper's rows.
    db.clearHistory();

    questionPositions = new HashMap<>();
    questionCount = 0;

    try {
      for (int i = 0; i < papers.size(); i++) {
        PaperId p = papers.get(i);
        String typeId = p.getType();
        // An empty type returns false, and rows already inserted for earlier papers stay in the
        // table.
        if (typeId.equals("")) return false;
        int questionType = Integer.valueOf(typeId);
        // Types 8, 16, 18 and 19 are expanded into their subitems, and each subitem gets its own
        // number; every other type becomes one row.
        if (questionType == 8
            || questionType == 16
            || questionType == 18
            || questionType == 19) {

          List<PaperId> subitems = p.getItems();
          for (int j = 0; j < subitems.size(); j++) {
            PaperId subitem = subitems.get(j);
            // A subitem of type "4" is stored with flag "0", and any other subitem with "1".
            if (subitem.getType().equals("4")) {
              db.insertHistory(subitem.getQuestionid(), subitem.getId(),
                  String.valueOf(++questionCount), "0");
            } else {
              db.insertHistory(subitem.getQuestionid(), subitem.getId(),
                  String.valueOf(++questionCount), "1");
            }
            db.updateScore(subitem.getScore(), subitem.getQuestionid(),
                subitem.getId());
            // The pre-increment gives 1-based numbers in the table, while the map key is 0-based.
            // Example: paper 0 with two subitems, then a plain paper 1, gives numbers "1","2","3"
            // and keys 0→(0,0), 1→(0,1), 2→(1,0).
            questionPositions.put(questionCount - 1, new Point(i, j));
          }
        } else {
          // A plain paper uses "0" as its subitem id and takes its objective flag from
          // ObjectiveQuestionScanner.checkObjective.
          db.insertHistory(p.getId(), "0", String.valueOf(++questionCount),
              ques.checkObjective(typeId));
          db.updateScore(p.getScore(), p.getId(), "0");
          // id as question id, subitem as null 0.
          questionPositions.put(questionCount - 1, new Point(i, 0));
        }
      }
    } catch (NumberFormatException e) {
      // type 不是数字时会有这个异常.
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * 把 id 列表按每 10 个一组用逗号拼接.
   */
  private List<String> splitIntoGroups(List<String> srcList) {

    // Null or empty input yields null, which loadGroupForId treats as having no groups.
    if (srcList == null || srcList.size() < 1) return null;

    // Same value as the field, so the boundaries here match the ones findAdjacentGroup and
    // loadGroupForId compute.
    final int PAGE_SIZE = 10;
    // Example: 23 ids give pageCount 2, so groups hold ids 0–9 and 10–19, and the remainder block
    // adds 20–22.
    int pageCount = srcList.size() / PAGE_SIZE;
    List<String> idGroups = new ArrayList<>();

    for (int i = 0; i < pageCount; i++) {
      StringBuilder s = new StringBuilder();
      for (int j = 0; j < PAGE_SIZE; j++) {
        s.append(srcList.get(i * PAGE_SIZE + j)).append(",");
      }
      // Drops the trailing comma left by the loop.
      s.deleteCharAt(s.length() - 1);
      idGroups.add(s.toString());
    }

    // 剩余不足 10 个的 id 组成最后一组.
    if (pageCount * PAGE_SIZE < srcList.size()) {
      StringBuilder s = new StringBuilder();
      for (int i = pageCount * PAGE_SIZE; i < srcList.size(); i++) {
        s.append(srcList.get(i)).append(",");
      }
      s.deleteCharAt(s.length() - 1);
      idGroups.add(s.toString());
    }
    return idGroups;
  }

  /**
   * 当前题位于组首或组尾且相邻题还不在数据库里时, 返回相邻的 id 组, 否则返回 null.
   */
  private String findAdjacentGroup(int currentPageIndex, int
      indexOfId) {

    String ret = null;
    // The first id of a group (index 10, 20, …) looks back. For index 20 it checks id 19 and
    // returns group 1 if that id is not in the database. Index 0 gets adIndex -1 and returns null.
    if (indexOfId % PAGE_SIZE == 0) {
      int adIndex = currentPageIndex - 1;
      if (adIndex >= 0) {
        String adId = questionIds.get(indexOfId - 1);
        if (db.queryQuestion(adId) == null) ret = idGroups.get(adIndex);
      }
    } else if (indexOfId % PAGE_SIZE == (PAGE_SIZE - 1)) {
      int adIndex = currentPageIndex + 1;
      if (adIndex <= idGroups.size() - 1) {
        String adId = questionIds.get(indexOfId + 1);
        if (db.queryQuestion(adId) == null) ret = idGroups.get(adIndex);
      }
    }
    return ret;
  }

  //@formatter:off
  /**
   * 1. 返回 id 所在的组, 必要时附带相邻的组. <br>
   * 2. 定时阻止用户连点, 锁定期间返回 null. <br>
   * 3. 找不到 id 或还没有分组时, 提示获取题目失败并返回 null.
   * @formatter:on
   */
  protected String loadGroupForId(String questionId) {

    String questionGroup = null;
    // indexOf returns the first match, or -1 when the id is absent, which leads to the toast
    // below.
    int indexOfId = questionIds.indexOf(questionId);
    if (indexOfId >= 0) {
      if (idGroups != null && idGroups.size() > 0) {
        int currentGroupIndex = indexOfId / PAGE_SIZE;
        // While locked, the method returns null from this branch without reaching the toast.
        if (!clickLocked) {
          clickLocked = true;
          String question = idGroups.get(currentGroupIndex);
          String adjacentQuestion = findAdjacentGroup(currentGroupIndex,
              indexOfId);
          if (adjacentQuestion != null && adjacentQuestion.length() > 0) {
            // Example: the id at index 19 gives group 1 plus "," plus group 2, up to 20 ids in one
            // string.
            questionGroup = question +
                "," + adjacentQuestion;
          } else {
            questionGroup = question;
          }
          startClickDebounce();
        }
        return questionGroup;
      }
    }
    // Reached when the id is absent or no groups exist; it shows the failure toast and returns
    // null.
    toast.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
    return questionGroup;
  }

  private void startClickDebounce() {
    // One tick of one second; the ticks are ignored, and only onFinish, which unlocks lookups,
    // matters.
    new CountDownTimer(1000L, 1000L) {
      @Override
      public void onFinish() {
        clickLocked = false;
      }

      @Override
      public void onTick(long millisUntilFinished) {
      }
    }.start();
  }

  public abstract void onPapersLoaded();

  /*
   * 在后台保存题目并把 id 分组, 完成后回调 onPapersLoaded.
   */
  public void loadPapers(final List<PaperId> data) {

    // Null or empty input returns at once, and onPapersLoaded is not called.
    if (data == null || data.size() <= 0) return;

    new AsyncTask<List<PaperId>, Void, List<String>>() {
      @Override
      protected List<String> doInBackground(List<PaperId>... datas) {
        // Database writes run off the main thread. questionIds is assigned here even when saving
        // fails, while idGroups then becomes null.
        boolean r = saveQuestions(datas[0]);
        questionIds = extractIds(datas[0]);
        if (r) return splitIntoGroups(questionIds);
        return null;
      }

      @Override
      protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);
        // Runs on the main thread. onPapersLoaded is called even when strings is null, so
        // subclasses must handle missing groups.
        idGroups = strings;
        onPapersLoaded();
      }
    }.execute(data);
  }

  private List<String> extractIds(List<PaperId> data) {
    // extract ids from data to questionIds.
    List<String> questionIds = new ArrayList<>();
    if (data != null && data.size() > 0) {
      for (int i = 0; i < data.size(); i++) {
        // Only top-level paper ids are taken, so a paper expanded into subitems by saveQuestions
        // adds one id here.
        questionIds.add(data.get(i).getId());
      }
    }
    return questionIds;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    toast = new ToastUtils(this);

    db = new DBQuestionUtils(this);
    // Takes the second '&'-separated piece of the raw questiontypes resource and parses it as JSON
    // mapping an integer type to a name. A resource without '&' throws at index 1.
    String typeString = StreamUtils.readStreamAsUtf8(getResources()
        .openRawResource(R.raw.questiontypes)).split("&")[1];
    typeNames = new Gson().fromJson(typeString, new TypeToken<Map<Integer,
        String>>() {
    }.getType());
  }

  // 发送 action 为 CardFragment 的广播.
  public void submitCallback() {
    // Sent through the application context with action "CardFragment", so any receiver registered
    // for that action gets it.
    Intent i = new Intent();
    i.setAction("CardFragment");
    AppCtx.getContext().sendBroadcast(i);
  }
}
