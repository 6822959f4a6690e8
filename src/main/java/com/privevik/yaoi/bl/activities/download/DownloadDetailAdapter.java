/*
 * Feeds a list of chapter download tasks for one title, showing each task's progress, a status
 * icon and, once the task is complete, a read marker. Tasks live in an insertion-ordered map keyed
 * by chapter index, and a list position is simply the place of a key in that order, so getItemAt
 * and getPosition both walk the map. Bulk actions change status codes in place and redraw the
 * list, while refreshItem rebinds one visible row. In edit mode each row shows a checkbox, and the
 * listener hears whether every task is selected.
 */
package com.privevik.yaoi.bl.activities.download;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadDetailAdapter extends BaseAdapter {

  private Context context;
  /**
   * Controls only checkbox visibility; the selection itself is kept in the selected map.
   */
  private boolean editMode;
  private DetailSelectionListener listener;
  /**
   * Insertion order defines row order, so positions follow the order of the map passed to
   * setItems.
   */
  private LinkedHashMap<Integer, DownloadTask> items = new LinkedHashMap<>();
  /**
   * Keyed by chapter index like items; its size compared with getCount decides all versus not all.
   */
  private Map<Integer, DownloadTask> selected = new HashMap<>();

  public interface DetailSelectionListener {

    void onSelectionChanged();

    void onAllSelected();

    void onNotAllSelected();
  }

  static class DownloadTask {

    private String path;
    private Integer chapterIndex;
    private String title;
    private Boolean read;
    /**
     * Progress counters; the shown percentage is pagesDone * 100 / pagesTotal.
     */
    private int pagesDone = 0;
    private int pagesTotal = 0;
    // -2 failed, 0 and 4 paused, 1 completed, 2 downloading, 3 waiting
    private Integer status = -1;

    public void setPath(String path) {
      this.path = path;
    }

    public Integer getChapterIndex() {
      return chapterIndex;
    }

    public void setChapterIndex(Integer chapterIndex) {
      this.chapterIndex = chapterIndex;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public Boolean getRead() {
      return read;
    }

    public void setRead(Boolean read) {
      this.read = read;
    }

    public int getPagesDone() {
      return pagesDone;
    }

    public void setPagesDone(int pagesDone) {
      this.pagesDone = pagesDone;
    }

    public int getPagesTotal() {
      return pagesTotal;
    }

    public void setPagesTotal(int pagesTotal) {
      this.pagesTotal = pagesTotal;
    }

    /**
     * The initial -1 is changed by no bulk action and matches no case in bindView.
     */
    public Integer getStatus() {
      return status;
    }

    public void setStatus(Integer status) {
      this.status = status;
    }
  }

  public DownloadDetailAdapter(Context context, DetailSelectionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Copies the entries, so later changes to the caller's map do not reach the adapter, though both
   * maps share the task objects.
   */
  public void setItems(LinkedHashMap<Integer, DownloadTask> items) {
    this.items.clear();
    this.items.putAll(items);
    notifyDataSetChanged();
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Entering or leaving edit mode always starts from an empty selection and tells the listener so.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    selected.clear();
    if (listener != null) {
      listener.onSelectionChanged();
      listener.onNotAllSelected();
    }
    notifyDataSetChanged();
  }

  public void selectAll() {
    // Acts as a toggle: with every task selected it clears the selection, otherwise it selects all
    // tasks.
    if (selected.size() == getCount()) {
      selected.clear();
      if (listener != null) {
        listener.onNotAllSelected();
      }
    } else {
      selected.putAll(items);
      if (listener != null) {
        listener.onAllSelected();
      }
    }
    if (listener != null) {
      listener.onSelectionChanged();
    }
    notifyDataSetChanged();
  }

  public void pauseAll() {
    // Putting a value back under an existing key keeps its place and is not a structural change,
    // so doing it while iterating keySet does not throw.
    for (int i : items.keySet()) {
      DownloadTask task = items.get(i);
      // Only downloading (2) and waiting (3) tasks become paused (4); tasks with any other status
      // keep it.
      if (task.getStatus() == 2
          || task.getStatus() == 3) {
        task.setStatus(4);
        items.put(i, task);
      }
    }
    notifyDataSetChanged();
  }

  public void resumeAll() {
    for (int i : items.keySet()) {
      DownloadTask task = items.get(i);
      // Only status 4 returns to waiting (3); status 0 and failed tasks keep their state here,
      // unlike in startAll.
      if (task.getStatus() == 4) {
        task.setStatus(3);
        items.put(i, task);
      }
    }
    notifyDataSetChanged();
  }

  public void startAll() {
    for (int i : items.keySet()) {
      DownloadTask task = items.get(i);
      // Queues paused (4 or 0) and failed (-2) tasks as waiting (3), so a failed chapter is tried
      // again.
      if (task.getStatus() == 4 || task.getStatus() == 0
          || task.getStatus() == -2) {
        task.setStatus(3);
        items.put(i, task);
      }
    }
    notifyDataSetChanged();
  }

  public void pauseDownloading() {
    for (int i : items.keySet()) {
      DownloadTask task = items.get(i);
      // Pauses every task except initial, failed, completed and status 0 ones, which covers 2, 3,
      // an already paused 4 and any other code.
      if (task.getStatus() != -1
          && task.getStatus() != -2
          && task.getStatus() != 1
          && task.getStatus() != 0) {
        task.setStatus(4);
        items.put(i, task);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Removes by chapter index without refreshing the list; the positions of later tasks shift down
   * by one.
   */
  public void removeItem(int chapter) {
    items.remove(chapter);
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  /**
   * Returns the live map, so callers that change it change the adapter's selection.
   */
  public Map<Integer, DownloadTask> getSelectedItems() {
    return selected;
  }

  public void toggleSelection(DownloadTask task) {
    if (getSelectedItems().containsKey(task.getChapterIndex())) {
      getSelectedItems().remove(task.getChapterIndex());
    } else {
      getSelectedItems().put(task.getChapterIndex(), task);
    }
    if (listener != null) {
      listener.onSelectionChanged();
      if (selected.values().size() == getCount()) {
        listener.onAllSelected();
      } else {
        listener.onNotAllSelected();
      }
    }
  }

  /**
   * Gives the chapter's index in insertion order, or -1 when it is absent, e.g. keys 5, 7, 9 give
   * position 1 for chapter 7.
   */
  public int getPosition(int chapterIndex) {
    return new ArrayList<Integer>(items.keySet()).indexOf(chapterIndex);
  }

  /**
   * Stores the task, then rebinds only its row on screen; a new chapter index is appended at the
   * end, so position must already match the task's place.
   */
  public void refreshItem(ListView listView, int position, DownloadTask task) {
    items.put(task.getChapterIndex(), task);
    if (listView == null) {
      return;
    }
    // Children cover only visible rows, e.g. position 12 with the first visible row at 9 maps to
    // child 3; rows off screen are skipped and bound later by getView.
    int visiblePosition = position - listView.getFirstVisiblePosition();
    if (visiblePosition < 0 || listView.getChildCount() <= visiblePosition) {
      return;
    }
    View view = listView.getChildAt(visiblePosition);
    if (view.getTag() == null || !(view.getTag() instanceof DetailViewHolder)) {
      return;
    }
    DetailViewHolder holder = (DetailViewHolder) view.getTag();
    bindView(holder, position);
  }

  @Override
  public int getCount() {
    return items.values().size();
  }

  public DownloadTask getItemAt(int position) {
    // Copies all values on each call, so a lookup takes time linear in the number of tasks.
    return new ArrayList<>(items.values()).get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DetailViewHolder holder;
    if (convertView == null) {
      holder = new DetailViewHolder();
      convertView = View.inflate(context, R.layout.item_download_detail, null);
      holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
      holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
      holder.readView = (TextView) convertView.findViewById(R.id.tv_read);
      holder.startIcon = (ImageView) convertView.findViewById(R.id.iv_start);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
      convertView.setTag(holder);
    } else {
      holder = (DetailViewHolder) convertView.getTag();
    }
    bindView(holder, position);
    return convertView;
  }

  private void bindView(DetailViewHolder holder, int position) {
    if (holder == null) {
      return;
    }
    final DownloadTask task = getItemAt(position);
    holder.titleView.setText(task.getTitle());
    // Status -1 and other unlisted codes fall to default, so for them only the title and checkbox
    // are updated.
    switch (task.getStatus()) {
      default:
        break;
      case 4:
      case 0:
        // A zero total shows 0% instead of dividing by zero; otherwise the result is integer
        // division, e.g. 7 of 20 pages gives 700 / 20 = 35.
        if (task.getPagesTotal() == 0) {
          holder.stateView.setText(context.getString(R.string.download_pause, 0));
        } else {
          holder.stateView
              .setText(context.getString(R.string.download_pause,
                  task.getPagesDone() * 100 / task.getPagesTotal()));
        }
        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.gray_bbbb));
        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.readView.setVisibility(View.INVISIBLE);
        holder.startIcon.setVisibility(View.VISIBLE);
        holder.startIcon.setImageResource(R.mipmap.ic_start_download);
        break;
      case 3:
        holder.stateView.setText(R.string.download_wait);
        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.gray_bbbb));
        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.readView.setVisibility(View.INVISIBLE);
        holder.startIcon.setVisibility(View.VISIBLE);
        holder.startIcon.setImageResource(R.mipmap.ic_wait_download);
        break;
      case 2:
        if (task.getPagesTotal() == 0) {
          holder.stateView.setText(context.getString(R.string.download_downloading, 0));
        } else {
          holder.stateView
              .setText(context.getString(R.string.download_downloading,
                  task.getPagesDone() * 100 / task.getPagesTotal()));
        }
        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.green_8fc3));
        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.readView.setVisibility(View.INVISIBLE);
        holder.startIcon.setVisibility(View.VISIBLE);
        holder.startIcon.setImageResource(R.mipmap.ic_pause_download);
        break;
      case -2:
        if (task.getPagesTotal() == 0) {
          holder.stateView.setText(context.getString(R.string.download_failed, 0));
        } else {
          holder.stateView
              .setText(context.getString(R.string.download_failed,
                  task.getPagesDone() * 100 / task.getPagesTotal()));
        }
        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.gray_bbbb));
        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.readView.setVisibility(View.INVISIBLE);
        holder.startIcon.setVisibility(View.VISIBLE);
        holder.startIcon.setImageResource(R.mipmap.ic_retry_download);
        break;
      case 1:
        holder.stateView.setText(R.string.download_state_success);
        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.green_8fc3));
        holder.stateView
            .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_completed_download, 0, 0, 0);
        holder.readView.setVisibility(View.VISIBLE);
        holder.readView.setText(R.string.download_read);
        // The marker on a completed chapter is gray once the chapter is read and black while it is
        // unread.
        holder.readView.setTextColor(
            task.getRead() ? ContextCompat.getColor(context, R.color.gray_bbbb)
                : ContextCompat.getColor(context, R.color.black_2828));
        holder.startIcon.setVisibility(View.INVISIBLE);
        break;
    }
    // The old listener is removed first so that setChecked cannot fire one left over from the task
    // this recycled row showed before.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
    holder.checkBox.setChecked(selected.containsKey(task.getChapterIndex()));
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Taps change only the selection and notify the listener; the row is not redrawn because
        // the checkbox already shows the new state.
        if (isChecked) {
          selected.put(task.getChapterIndex(), task);
        } else {
          selected.remove(task.getChapterIndex());
        }
        if (listener != null) {
          listener.onSelectionChanged();
          if (selected.values().size() == getCount()) {
            listener.onAllSelected();
          } else {
            listener.onNotAllSelected();
          }
        }
      }
    });
  }

  class DetailViewHolder {

    TextView titleView;
    TextView stateView;
    TextView readView;
    ImageView startIcon;
    CheckBox checkBox;
  }
}
