/*
 * Backs an AdapterView list of chapter rows. Each row shows the chapter name, is dimmed when the
 * chapter has been read, shows a download icon when its download has finished, and shows a new tag
 * when the chapter was updated recently. updateChapters swaps in the list and reloads the read and
 * finished indexes for one manga from the database. getView then matches each row against those
 * indexes by the chapter's own index, not by its list position.
 */
package com.privevik.yaoi.bl.activities.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChapterAdapter extends BaseAdapter {

    private Context             context;
    private List<ModelChapter>  chapters      = new ArrayList<>();
    /**
     * Day of year and year, taken once at construction. updateNewTag compares every chapter
     * against these, so they do not advance while the adapter lives.
     */
    private int                 currentDay;
    private int                 currentYear;
    /**
     * Chapter indexes, as returned by ModelChapter.getIndex, that are read or whose download has
     * finished for the current manga. Both lists are empty until updateChapters runs.
     */
    private List<Integer>       readIndexes = new ArrayList<>();
    private List<Integer>       downloadedIndexes = new ArrayList<>();
    private DatabaseHelper dataManager;

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }


    public ChapterAdapter(Context context) {
        this.context = context;
        this.dataManager = DatabaseHelper.getInstance(context);

        Calendar calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list appear
     * on the next redraw. Both index lists are re-read from the database on each call.
     */
    public void updateChapters(List<ModelChapter> chapters, String mangaId){
        this.chapters = chapters;
        this.readIndexes = dataManager.getReadChapterIndexes(mangaId);
        this.downloadedIndexes = dataManager.getFinishedChapterIndexes(mangaId);
        notifyDataSetChanged();
    }
    public List<ModelChapter> getChapters(){
        return chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    /**
     * Returns null at or past the end instead of throwing. getItem goes through here too.
     */
    public ModelChapter getChapter(int position){
        return position >= chapters.size() ? null : chapters.get(position);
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
            convertView = View.inflate(context, R.layout.item_details, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_chapter);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download_state);
            holder.newTagView = (ImageView) convertView.findViewById(R.id.tv_new_tag);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        ModelChapter chapter = getChapter(position);
        holder.titleView.setText(chapter.getName());
        // Read chapters are drawn at 42% opacity and unread ones fully opaque.
        holder.titleView.setAlpha(readIndexes.contains(chapter.getIndex())
                ? 0.42f : 1.0f);
        updateNewTag(chapter, holder);

        holder.downloadIcon.setVisibility(
                downloadedIndexes.contains(chapter.getIndex())
                        ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ChapterViewHolder {
        private TextView    titleView;
        private ImageView   downloadIcon;
        private ImageView   newTagView;
    }

    /**
     * An update time of 0 hides the tag. Otherwise the tag shows for an update on the stored day
     * or the day before: with currentDay 100, day 99 gives a gap of 1 (shown) and day 98 a gap of
     * 2 (hidden). Across a year boundary 365 is added, so currentDay 1 against last year's day 365
     * gives 1 and the tag shows.
     */
    private void updateNewTag(ModelChapter chapter, ChapterViewHolder holder) {
        if (chapter.getUpdateTime() == 0) {
            Logger.d("DetailsAdapter", "mCurrentDay = " + currentDay
                    + " day = " + 0);
            holder.newTagView.setVisibility(View.GONE);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(chapter.getUpdateTime());
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);

            Logger.d("DetailsAdapter", "mCurrentDay = " + currentDay
                    + " day = " + day);

            // 更新时间在两天之内（含跨年）时显示新标签
            if ((currentYear == year && (currentDay - day) < 2)
                    || ((currentYear - year) == 1
                    && ((currentDay + 365) - day) < 2)) {
                holder.newTagView.setVisibility(View.VISIBLE);
            } else {
                holder.newTagView.setVisibility(View.GONE);
            }
        }
    }
}
