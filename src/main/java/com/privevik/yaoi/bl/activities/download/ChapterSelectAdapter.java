/*
 * Backs a chapter picker list in which each row has a checkbox for queuing a chapter download. The
 * selection is a map keyed by chapter index, kept apart from a map of chapters already downloaded.
 * Downloaded rows are drawn disabled and cannot be picked through toggleSelection or selectAll.
 * Every selection change, whether from toggleSelection, selectAll or a row checkbox, tells the
 * listener whether selected plus downloaded chapters now cover the whole list.
 */
package com.privevik.yaoi.bl.activities.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterSelectAdapter extends BaseAdapter {

  private Context context;
  private List<ModelChapter> chapters = new ArrayList<>();
  /**
   * Keyed by chapter index, so a chapter appears at most once however often it is toggled.
   */
  private Map<Integer, ModelChapter> selectedChapters = new HashMap<>();
  /**
   * Filled only by markDownloaded and never cleared; its size counts toward the all-selected test.
   */
  private Map<Integer, Chapter> downloadedChapters = new HashMap<>();
  private List<Integer> readIndexes = new ArrayList<>();
  private ChapterSelectionListener listener;

  @Override
  public Object getItem(int position) {
    return getChapter(position);
  }

  public interface ChapterSelectionListener {
    void onSelectionChanged();

    void onAllSelected();

    void onSomeUnselected();
  }

  /**
   * The chapter list is kept by reference, so reverseChapters also reorders the caller's list;
   * read indexes are copied.
   */
  public ChapterSelectAdapter(Context context, List<ModelChapter> chapters,
      List<Integer> readIndexes, ChapterSelectionListener listener) {
    this.context = context;
    this.chapters = chapters;
    this.readIndexes.clear();
    this.readIndexes.addAll(readIndexes);
    this.listener = listener;
  }

  /**
   * Adds or removes one chapter from the selection; for a downloaded chapter it only shows a toast
   * and leaves the selection and listener untouched.
   */
  public void toggleSelection(ModelChapter chapter) {
    if (downloadedChapters.containsKey(chapter.getIndex())) {
      ToastUtil.showToast(context, R.string.download_already_download);
      return;
    }
    if (selectedChapters.containsKey(chapter.getIndex())) {
      selectedChapters.remove(chapter.getIndex());
    } else {
      selectedChapters.put(chapter.getIndex(), chapter);
    }
    if (listener != null) {
      listener.onSelectionChanged();
      // Everything counts as selected when selected plus downloaded equals the row count, e.g. 10
      // chapters with 3 downloaded and 7 selected.
      if (selectedChapters.size() + downloadedChapters.size() == getCount()) {
        listener.onAllSelected();
      } else {
        listener.onSomeUnselected();
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Adds entries by chapter index but does not refresh the list, so rows show the downloaded state
   * on their next bind; a null list is ignored.
   */
  public void markDownloaded(List<Chapter> downloaded) {
    if (downloaded == null) {
      return;
    }
    for (Chapter chapter : downloaded) {
      downloadedChapters.put(chapter.getChapterIndex(), chapter);
    }
  }

  public void selectAll() {
    // When every chapter is already downloaded there is nothing to select, so only a toast is
    // shown.
    if (downloadedChapters.size() >= getCount()) {
      ToastUtil.showToast(context, R.string.download_no_chapter_select);
      return;
    }
    // Acts as a toggle: if the selection already covers every chapter not downloaded it is
    // cleared, otherwise every chapter not downloaded is added.
    if (selectedChapters.size() + downloadedChapters.size() >= getCount()) {
      selectedChapters.clear();
      if (listener != null) {
        listener.onSomeUnselected();
      }
    } else {
      for (ModelChapter chapter : chapters) {
        if (!downloadedChapters.containsKey(chapter.getIndex())) {
          selectedChapters.put(chapter.getIndex(), chapter);
        }
      }
      if (listener != null) {
        listener.onAllSelected();
      }
    }
    if (listener != null) {
      listener.onSelectionChanged();
    }
    notifyDataSetChanged();
  }

  /**
   * Returns the live map, so changes made by the caller change the adapter's selection.
   */
  public Map<Integer, ModelChapter> getSelected() {
    return selectedChapters;
  }

  public void reverseChapters() {
    Collections.reverse(chapters);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return chapters.size();
  }

  public ModelChapter getChapter(int position) {
    return chapters.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ChapterViewHolder holder;
    if (convertView == null) {
      holder = new ChapterViewHolder();
      convertView = View.inflate(context, R.layout.item_download, null);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_chapter);
      holder.titleView = (TextView) convertView.findViewById(R.id.tv_chapter);
      holder.queueView = (TextView) convertView.findViewById(R.id.tv_in_queue);
      convertView.setTag(holder);
    } else {
      holder = (ChapterViewHolder) convertView.getTag();
    }
    final ModelChapter chapter = getChapter(position);
    holder.titleView.setText(chapter.getName());
    // Chapters already read are drawn at 42% opacity.
    holder.titleView
        .setAlpha(readIndexes.contains(chapter.getIndex()) ? 0.42F : 1);
    // Downloaded rows get a disabled checkbox with a gray drawable and show the queue label.
    holder.checkBox.setEnabled(!downloadedChapters.containsKey(chapter.getIndex()));
    if (!downloadedChapters.containsKey(chapter.getIndex())) {
      holder.checkBox.setButtonDrawable(R.drawable.ic_source_status);
    } else {
      holder.checkBox.setButtonDrawable(R.mipmap.ic_selected_gray);
    }
    // Detaching the old listener first keeps setChecked from firing a listener bound to whatever
    // chapter this recycled row showed before.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(selectedChapters.containsKey(chapter.getIndex()));
    holder.queueView
        .setVisibility(downloadedChapters.containsKey(chapter.getIndex()) ? View.VISIBLE : View.GONE);
    // Checkbox taps update the selection and listener directly without redrawing the list;
    // disabled checkboxes on downloaded rows receive no taps.
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          selectedChapters.put(chapter.getIndex(), chapter);
        } else {
          selectedChapters.remove(chapter.getIndex());
        }
        if (listener != null) {
          listener.onSelectionChanged();
          if (selectedChapters.size() + downloadedChapters.size() == getCount()) {
            listener.onAllSelected();
          } else {
            listener.onSomeUnselected();
          }
        }
      }
    });
    return convertView;
  }

  class ChapterViewHolder {

    CheckBox checkBox;
    TextView titleView;
    TextView queueView;
  }
}
