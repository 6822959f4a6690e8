/*
 * Loads reading history from the database into a three-column grid and reloads it whenever
 * anything under the history URI changes. initialize sets up the database, the adapter built
 * around historyList and the observer, then does a first load; start loads again. reloadHistory
 * clears and refills historyList, then calls notifyDataSetChanged on the adapter it was passed to.
 * stop unregisters the observer, and clearHistory only calls into the database.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.adapter.HistoryAdapter;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenterImpl implements HistoryPresenter {
    private Context context;
    private HistoryView view;
    private DatabaseHelper database;
    private HistoryAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<ComicRecord> historyList = new ArrayList<>();

    public HistoryPresenterImpl(Context context, HistoryView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        reloadHistory();
    }

    private void updateEmptyState() {
        if (historyList.isEmpty()) {
            view.showEmptyView();
        } else {
            view.hideEmptyView();
        }
    }

    /**
     * Needs initialize to have run first, because database and adapter stay null until then and
     * this would throw a NullPointerException.
     */
    private void reloadHistory() {
        historyList.clear();
        historyList.addAll(database.getHistory());
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * The Handler is created during field initialization, so it binds to the constructing thread's
     * Looper and onChange runs on that thread; reloads are skipped once the view reports itself
     * unavailable.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!view.isViewUnavailable()) {
                reloadHistory();
            }
        }
    };

    @Override
    public boolean initialize() {
        database = DatabaseHelper.getInstance(context);

        adapter = new HistoryAdapter(context, historyList);
        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanCount(3);
        adapter.setOnHistoryClickListener(new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(ComicRecord record) {
                openHistoryItem(record);
            }
        });
        view.setAdapter(adapter, layoutManager);

        // notifyForDescendants is true, so changes to child URIs of the history URI also trigger a
        // reload.
        context.getContentResolver()
                .registerContentObserver(DatabaseHelper.historyUri, true, observer);
        reloadHistory();
        return true;
    }

    public void openHistoryItem(ComicRecord record) {
        view.openManga(record.getMangaId());
    }

    @Override
    public void stop() {
        // Only the observer is released; calling initialize again registers it again and builds a
        // new adapter.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void clearHistory() {
        database.clearHistory();
    }

}
