/*
 * Shows the folder that holds the course-ware file given in the "path" extra, and lets the user
 * move through subfolders and open files. If that folder holds exactly one entry and its name ends
 * in zip, an AsyncTask unzips the file into the same folder and then lists it. Otherwise the
 * folder is listed at once. Opening a folder pushes the current path onto pathStack, and back pops
 * it. Back is refused while extraction runs.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.FileInfo;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.FileUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.ZipUtils;
import com.brinetor.course.R;
import com.brinetor.course.purchased.adapter.BrowseCourseWareAdapter;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class BrowseCourseWareActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private BrowseCourseWareAdapter adapter;

  private ImageView backButton;

  /**
   * Directory now shown in the list; it starts as the folder of the intent file.
   */
  private String currentPath;
  /**
   * Parent directories, pushed once for each folder opened, so each back press pops exactly one
   * level.
   */
  private Stack<String> pathStack = new Stack<>();

  /**
   * True from onPreExecute until onPostExecute, which covers the whole unzip; onBackPressed checks
   * it.
   */
  private boolean extracting;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_activity_my_course_ware_detail);
    initView();
    initData();
    addListener();
  }

  @Override
  public void initData() {
    adapter = new BrowseCourseWareAdapter(this);
    recyclerView.setAdapter(adapter);

    Intent intent = getIntent();
    final String path = intent.getStringExtra("path");

    //获取文件所在的文件夹
    int lastLine = path.lastIndexOf("/");
    // The path needs a "/" and must not be null; for "/a/b/c.zip" the folder is "/a/b".
    String dirPath = path.substring(0, lastLine);
    final File dir = new File(dirPath);

    final File file = new File(path);

    currentPath = dir.getAbsolutePath(); // 记录起始路径

    // list() returns null when the folder is missing or is not a directory; the user is told to
    // delete the record and download again, and the list stays empty.
    if (dir.list() == null){
      Toast.makeText(BrowseCourseWareActivity.this,"文件已经被误清除，请删除记录重新下载！",Toast.LENGTH_LONG).show();
      return;
    }

    // Only the case with a single entry is unzipped. The extension test uses that entry's name,
    // while the task is given the file from the intent path.
    if (dir.list().length == 1) {
      String extension = FileUtils.getFileExtension(dir.list()[0]);
      // The comparison is lower-cased, so "ZIP" also matches.
      if (extension.toLowerCase().equals("zip")) {
        new AsyncTask<File, Void, Boolean>() {
          @Override
          protected Boolean doInBackground(File... params) {
            try {
              File zipFile = params[0];
              String absolutePath = zipFile.getAbsolutePath();
              // Unzips into the zip's own parent, which is dir, so listing dir afterwards shows
              // the extracted content next to the zip.
              int last = absolutePath.lastIndexOf("/");
              String s = absolutePath.substring(0, last);
              ZipUtils.unzipFile(zipFile, s);
              return true;
            } catch (Exception e) {
              e.printStackTrace();
            }
            return false;
          }

          @Override
          protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The dialog is dismissed and the flag cleared before the result is checked, so back
            // works again after success or failure.
            DialogUtil.dismissTopDialog();
            extracting = false;
            if (aBoolean) {
              List<FileInfo> files = FileUtils.listFiles(dir);
              adapter.setFiles(files);
            } else {
              Toast.makeText(BrowseCourseWareActivity.this, "解析资源失败！", Toast.LENGTH_LONG)
                  .show();
            }
          }

          @Override
          protected void onPreExecute() {
            super.onPreExecute();

            DialogUtil.showLoadingDialog(BrowseCourseWareActivity.this, "正在解析资源");
            extracting = true;
          }
        }.execute(file);
      } else {
        List<FileInfo> files = FileUtils.listFiles(dir);
        adapter.setFiles(files);
      }
    } else {
      List<FileInfo> files = FileUtils.listFiles(dir);
      adapter.setFiles(files);
    }
  }

  @Override
  public void addListener() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    adapter.setListener(new BrowseCourseWareAdapter.OnFileClickListener() {
      @Override
      public void onFileClick(FileInfo item) {

        switch (item.getType()) {
          case 1:
            // 类型 1 为文件夹，进入下一级
            pathStack.push(currentPath);
            String path = item.getPath();
            currentPath = path;
            File file = new File(path);
            List<FileInfo> files = FileUtils.listFiles(file);
            adapter.setFiles(files);
            break;
          default:
            // Any type other than 1 is treated as a file and opened through FileUtils.
            FileUtils.openFile(BrowseCourseWareActivity.this, item.getPath());
            break;
        }
      }
    });
  }

  @Override
  public void initView() {
    TextView titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
    titleText.setText("本地课件");

    backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  public void onBackPressed() {

    if (extracting) {
      ToastUtils.showMessage(this, "请等待解压完毕后再进行操作");
      return;
    }

    // The start folder is never pushed, so back from it leaves the activity; deeper levels pop the
    // parent and list it again.
    if (pathStack.isEmpty()) {
      super.onBackPressed();
    } else {
      String path = pathStack.pop();
      currentPath = path;
      List<FileInfo> files = FileUtils.listFiles(new File(path));
      adapter.setFiles(files);
    }
  }
}
