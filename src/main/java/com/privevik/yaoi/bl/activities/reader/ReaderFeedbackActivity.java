/*
 * Collects a free-text reading report and an optional email for one manga chapter and sends them
 * through ApiClient.submitFeedback. initViews reads manga id, name, chapter, chapter index and
 * feedback type from the starting intent, and submit turns non-blank input into a single Issue. A
 * blank report only shows a toast; otherwise the screen shows success and closes right after the
 * call, without waiting for a result.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.db.Issue;
import com.privevik.yaoi.utils.FontLoader;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.http.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class ReaderFeedbackActivity extends BaseActivity {
  private List<Integer> pageIndexes = new java.util.ArrayList();
  /**
   * Cleared at the start of every submit, so it holds at most one issue.
   */
  private List<Issue> issues = new ArrayList();
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.et_input) EditText etInput;
  @BindView(R.id.et_email) EditText etEmail;
  private String mangaId;
  private String mangaName;
  private String chapter;
  /**
   * The intent reads use the same defaults, -1 and 1, when the extras are absent.
   */
  private int chapterIndex = -1;
  private int feedbackType = 1;

  @Override
  protected void initViews() {
    tvTitle.setText(R.string.account_feedback);
    etInput.setTypeface(FontLoader.getDefaultTypeface(this));
    etEmail.setTypeface(FontLoader.getDefaultTypeface(this));
    mangaId = getIntent().getStringExtra("manga_id");
    mangaName = getIntent().getStringExtra("manga_name");
    chapterIndex = getIntent().getIntExtra("chapter_index", -1);
    chapter = getIntent().getStringExtra("model_chapter");
    feedbackType = getIntent().getIntExtra("type", 1);
  }

  @Override
  protected void initData() {
    super.initData();
  }

  @OnClick({R.id.iv_back})
  void back() {
    finish();
  }

  @OnClick({R.id.tvSubmit})
  void submit() {
    issues.clear();
    // Trimmed, so input of only spaces counts as empty; a filled report becomes one Issue with
    // index 0.
    String atricleSuggestion = etInput.getText().toString().trim();
    if (!TextUtils.isEmpty(atricleSuggestion)) {
      Issue issueSuggestion = new Issue();
      issueSuggestion.setIndex(0);
      issueSuggestion.setContent(atricleSuggestion);
      issues.add(issueSuggestion);
    }
    if (issues.isEmpty()) {
      ToastUtil.showCenteredToast(this, R.string.account_feedback_empty_suggestion);
    } else {
      // Email is trimmed and sent as is, even when empty.
      String userEmail = etEmail.getText().toString().trim();
      ApiClient.getInstance(this).submitFeedback(mangaName, mangaId, chapter, chapterIndex, feedbackType, issues, userEmail);
      ToastUtil.showCenteredToast(this, R.string.account_feedback_submit_success);
      finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reader_feedback;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void release() {
  }
}
