/*
 * Shows download tasks in a three-column RecyclerView grid. Each row has a cover, a name, a state
 * line and a progress bar chosen from the task's numeric download state. Tasks live in an
 * insertion-ordered map, and a position picks the map's values in that order. In edit mode every
 * row shows a checkbox: checks add to or remove from a selection map keyed by manga id and report
 * it to an OnSelectionChangeListener, while the select-all state decides how boxes are set when
 * rows are bound. Row clicks go to an OnItemClickListener together with the row's holder.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManagerAdapter extends RecyclerView.Adapter {

    /**
     * ALL binds every box checked and NONE binds every box unchecked; DEFAULT binds each box from
     * selectedItems.
     */
    public enum SELECT_ALL_STATE {
        ALL, NONE, DEFAULT
    }

    private Context context;
    private LayoutInflater inflater;
    private final int limit = 100;
    /**
     * Package-private, but setEditMode is the path that also clears the selection when edit mode
     * ends.
     */
    boolean editMode = false;

    /**
     * Keeps insertion order, which defines each row's position; keys are whatever the caller
     * passed to setItems.
     */
    private LinkedHashMap<String, TaskRecord> items = new LinkedHashMap<>();


    SELECT_ALL_STATE selectAllState = SELECT_ALL_STATE.DEFAULT;


    /**
     * Selected tasks; checkbox changes key them by getMangaId, while select-all copies items under
     * their own keys.
     */
    private Map<String, TaskRecord> selectedItems = new HashMap<>();

    private OnItemClickListener itemClickListener;

    private OnSelectionChangeListener selectionListener;

    public DownloadManagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's map, so later changes to the caller's map do not reach
     * the rows.
     */
    public void setItems(LinkedHashMap<String, TaskRecord> items) {
        this.items.clear();
        this.items.putAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public TaskRecord getItemByKey(String key) {
        return !items.containsKey(key) ? null : items.get(key);
    }

    /**
     * Does not notify the RecyclerView; the caller has to refresh it after removing.
     */
    public void removeItem(String key) {
        items.remove(key);
    }

    public SELECT_ALL_STATE getSelectAllState() {
        return selectAllState;
    }

    /**
     * ALL adds every current item to the selection and NONE empties it; DEFAULT keeps the
     * selection as it is. In every case all rows are rebound.
     */
    public void setSelectAllState(SELECT_ALL_STATE selectAllState) {
        this.selectAllState = selectAllState;
        if (this.selectAllState == SELECT_ALL_STATE.ALL) {
            selectedItems.putAll(items);
        } else if (this.selectAllState == SELECT_ALL_STATE.NONE) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public TaskRecord getDataItem(int position) {
        Logger.d("DownloadManagerAdapter", "getDataItem mList  " + items.size());
        // Builds a new list of all values on each call, so a lookup costs time in proportion to
        // the item count; an out-of-range position throws IndexOutOfBoundsException.
        return new ArrayList<>(items.values()).get(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode empties the selection but keeps selectAllState, so entering again with ALL
     * still binds every box checked.
     */
    public void setEditMode(boolean value) {
        editMode = value;
        if (!editMode) {
            selectedItems.clear();
        }
        Logger.d("DownloadManagerAdapter", "setEdit isEdit = " + editMode);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(inflater.inflate(R.layout.item_download_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskRecord item = getDataItem(position);
        Logger.d("DownloadManagerAdapter", "viewType position = " + position + " item  " + item);

        ((DownloadManagerAdapter.DownloadViewHolder) holder).cover.setImageURI(Uri.parse(item.getCover()));
        ((DownloadManagerAdapter.DownloadViewHolder) holder).name.setText(item.getName());
        // updateState runs before bindCheckBox, so in edit mode the mask that updateState hid for
        // finished rows is shown again by bindCheckBox.
        updateState(((DownloadManagerAdapter.DownloadViewHolder) holder), getDataItem(position));
        bindCheckBox((DownloadManagerAdapter.DownloadViewHolder) holder, getDataItem(position));
        // Three columns: outer items get a wide outer margin, neighbouring inner margins overlap
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position % 3 == 0) {
            lp.leftMargin = CommUtils.dpToPx(context, 10);
            lp.rightMargin = -CommUtils.dpToPx(context, 3.3f);
        } else if (position % 3 == 2) {
            lp.leftMargin = -CommUtils.dpToPx(context, 3.3f);
            lp.rightMargin = CommUtils.dpToPx(context, 10);
        } else {
            lp.leftMargin = CommUtils.dpToPx(context, 3.3f);
            lp.rightMargin = CommUtils.dpToPx(context, 3.3f);
        }
        holder.itemView.setLayoutParams(lp);

        // The listener captures this bind's item, so a recycled holder reports the task it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, (DownloadViewHolder) holder);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(TaskRecord task, DownloadViewHolder holder);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a task's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's views once; each id must exist in item_download_manager.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;

        TextView name;
        CheckBox checkBox;

        TextView stateText;
        ImageView maskView;
        ImageView stateIcon;
        ProgressBar progressBar;
        CustomTextView progressText;
        RelativeLayout progressLayout;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.ivCover);
            name = (TextView) itemView.findViewById(R.id.tvName);
            stateText = (TextView) itemView.findViewById(R.id.tv_download_state);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_manga);
            maskView = (ImageView) itemView.findViewById(R.id.iv_download_mask);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_download_state);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            progressText = (CustomTextView) itemView.findViewById(R.id.tvProgress);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.rlProgressbar);
        }
    }


    public int getTotalCount() {
        return items.size();
    }


    private void showStorageSize(DownloadViewHolder holder, TaskRecord item) {
        // Shows the first two entries of formatSize joined, in the gray colour used for the
        // storage label.
        String size[] = FileUtil.formatSize(item.getStorageSize());
        holder.stateText.setText(context.getString(R.string.download_manga_storage, size[0] + size[1]));
        holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.gray_7b7b));
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(Map<String, TaskRecord> selectedMangas);
    }

    /**
     * Uses the given map itself, so later check changes write into the caller's map.
     */
    public void setSelectedItems(Map<String, TaskRecord> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * If the row was bound in edit mode, toggling fires the checkbox listener from bindCheckBox,
     * which updates the selection and notifies the selection listener.
     */
    public void toggleCheck(DownloadViewHolder holder) {
        holder.checkBox.toggle();
        Logger.d("DownloadManagerAdapter", "toggleMangaCheck holder.cbManga = " + holder.checkBox.isChecked());
    }

    private void bindCheckBox(final DownloadViewHolder holder, final TaskRecord item) {
        if (editMode) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is attached before the setChecked calls below, so any state change they
            // make runs it, syncing selectedItems and notifying the selection listener.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedItems.put(item.getMangaId(), item);
                        // With 3 items and 2 already selected, checking the third makes the
                        // selection size 3, equal to the item count, so the state becomes ALL.
                        if (selectedItems.size() == items.size()) {
                            selectAllState = SELECT_ALL_STATE.ALL;
                        }
                    } else {
                        // Unchecking drops ALL to DEFAULT so the other rows keep their own state,
                        // but leaves NONE as it is.
                        if (selectAllState != SELECT_ALL_STATE.NONE) {
                            selectAllState = SELECT_ALL_STATE.DEFAULT;
                        }
                        selectedItems.remove(item.getMangaId());
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedItems);
                    }
                }
            });

            if (selectAllState == SELECT_ALL_STATE.ALL) {
                holder.checkBox.setChecked(true);
            } else if (selectAllState == SELECT_ALL_STATE.NONE) {
                holder.checkBox.setChecked(false);
            } else if (selectedItems.containsKey(item.getMangaId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            // A listener set by an earlier edit-mode bind stays on the box, so if the box was
            // checked this call runs it for that earlier item.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

    }

    private void updateProgress(DownloadViewHolder holder, TaskRecord item, boolean showProgressNumber, boolean isPause) {
        // The bar and mask are shown for every state that calls this; only progressText depends on
        // showProgressNumber.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.maskView.setVisibility(View.VISIBLE);
        // Share of pages done as a whole percent: 3 of 8 gives 37.5, truncated to 37. By Java's
        // float-to-int rules, a getChapterCount of 0 yields 0 for 0/0 and Integer.MAX_VALUE otherwise.
        int progress = (int) (((float) item.getDownloadedCount() / (float) item.getChapterCount()) * 100);
        if (showProgressNumber) {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(context.getString(R.string.download_progress, progress));
        } else {
            holder.progressText.setVisibility(View.GONE);
        }
        holder.progressBar.setMax(100);
        // Paused and failed rows show the share as secondary progress with the primary at 0;
        // downloading and waiting rows show it as primary progress.
        if (isPause) {
            holder.progressBar.setProgress(0);
            holder.progressBar.setSecondaryProgress(progress);
        } else {
            holder.progressBar.setProgress(progress);
            holder.progressBar.setSecondaryProgress(0);
        }
        Logger.d("DownloadManagerAdapter", "updateProgress total = " + item.getChapterCount() + " progress = " + item.getDownloadedCount());
    }

    // State codes: 1 done, -2 failed, 2 downloading, 0 and 4 paused, 3 waiting
    private void updateState(DownloadViewHolder holder, TaskRecord item) {
        String stateValue;
        StringBuffer state = new StringBuffer();
        int colorId;
        Logger.d("DownloadManagerAdapter", " MANGAID = " + item.getMangaId() + " state = " + item.getDownloadState());
        // Made visible first because holders are recycled; the finished and unknown states hide it
        // again below.
        holder.progressLayout.setVisibility(View.VISIBLE);
        switch (item.getDownloadState()) {
            case 1:
                stateValue = context.getString(R.string.download_state_success);
                colorId = ContextCompat.getColor(context, R.color.gray_3747_a36);
                holder.progressLayout.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                break;
            case -2:
                stateValue = context.getString(R.string.download_state_failed);
                colorId = ContextCompat.getColor(context, R.color.gray_3747_a36);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.ic_warning_download);
                updateProgress(holder, item, false, true);
                break;
            case 2:
                stateValue = context.getString(R.string.download_state_downloading);
                colorId = ContextCompat.getColor(context, R.color.green_8fc3);
                holder.stateIcon.setVisibility(View.GONE);
                updateProgress(holder, item, true, false);
                break;
            case 0:
            case 4:
                stateValue = context.getString(R.string.download_state_pause);
                colorId = ContextCompat.getColor(context, R.color.gray_3747_a36);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.ic_pause);
                updateProgress(holder, item, false, true);
                break;
            case 3:
                stateValue = context.getString(R.string.download_state_waiting);
                colorId = ContextCompat.getColor(context, R.color.gray_3747_a36);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.ic_manga_state_waiting);
                updateProgress(holder, item, false, false);
                break;
            // Any unlisted state is drawn like a finished task, but the count suffix below is
            // added only for states 1 and -2.
            default:
                stateValue = context.getString(R.string.download_state_success);
                colorId = ContextCompat.getColor(context, R.color.gray_3747_a36);
                holder.progressLayout.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                break;
        }
        state.append(stateValue);
        // Finished and failed rows add the getDownloadedCount count in brackets, for example "<state> (12)".
        if (item.getDownloadState() == 1
                || item.getDownloadState() == -2) {
            state.append(" ");
            state.append("(");
            state.append(item.getDownloadedCount());
            state.append(")");
        }

        Logger.d("DownloadManagerAdapter", "updateDownloadState successNumber = " + item.getDownloadedCount() + " all = " + item.getChapterCount());
        // In edit mode every state except downloading shows the stored size instead of the state
        // text.
        if (editMode && item.getDownloadState() != 2) {
            showStorageSize(holder, item);
        } else {
            holder.stateText.setText(state.toString());
            holder.stateText.setTextColor(colorId);
        }

    }

}
