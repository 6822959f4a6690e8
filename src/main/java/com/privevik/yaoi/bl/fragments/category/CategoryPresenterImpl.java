/*
 * Drives the category screen's data. It fetches the category list and pages of books through
 * ApiClient, parses the JSON replies, and pushes results to CategoryView and to the book list
 * adapter it owns. Network callbacks hand their UI work to a Handler created on the constructing
 * thread and skip it when the view is already gone; cancelRequests removes any such work still
 * queued. Paging is keyed by timestamp: a first page starts from "0", and each successful reply
 * stores the server's timestamp for the next request. The adapter's load mode records whether a
 * next page may be fetched, is being fetched, or the end was reached.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.db.Category;
import com.privevik.yaoi.bl.model.category.ModelCategory;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPresenterImpl implements CategoryPresenter {

    private CategoryView view;
    private Context context;
    /**
     * Paging cursor sent with each book request. It is reset to "0" for page one and replaced by
     * the value in each successful reply.
     */
    private String timestamp;

    private CategoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Bound to the thread that builds the presenter, so posted runnables run on that thread.
     */
    private Handler handler = new Handler();

    public CategoryPresenterImpl(Context context, CategoryView view) {
        this.context = context;
        this.view = view;
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new CategoryAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        // The view gets the adapter before any load, so results always land in the list on screen.
        view.setupList(adapter, layoutManager);
        setupAdapterListener();
    }

    private void setupAdapterListener() {
        adapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                FlurryHelper.logEvent("click_book_page_category");

                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("manga_id", id);
                intent.putExtra("event_source", 6);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void loadFilters() {
        ApiClient.getInstance(context).getCategoryList(new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isViewUnavailable()) {
                    // A connection failure and a server error both fall back to whatever
                    // categories the fragment already holds.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.fallBackToCachedFilters();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String content) throws JSONException {
                JSONObject root = new JSONObject(content);
                Type listType = new TypeToken<ArrayList<Category>>() {}.getType();
                final List<Category> categories = CommUtils.fromJson(root.getString("list"), listType);
                // Categories are saved before the view check, so the cache is refreshed even after
                // the screen has closed. The fragment reads this cache in initViews.
                DatabaseHelper.getInstance(context).saveCategories(categories);

                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showCategories(categories);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.fallBackToCachedFilters();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadFirstPage(String category, int type) {
        // Resetting the cursor before the request makes this always fetch page one.
        timestamp = "0";
        ApiClient.getInstance(context).getCategoryBooks(category, type, timestamp, new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            // On failure the list is emptied and marked as at its end, so
                            // scrolling asks for no more pages; the empty view then offers a
                            // retry.
                            adapter.clear();
                            adapter.setLoadMode(CategoryAdapter.LOAD_MODE.BOTTOM);
                            view.showEmptyView();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String content) throws JSONException {
                JSONObject root = new JSONObject(content);
                Type listType = new TypeToken<ArrayList<ModelCategory>>() {}.getType();
                final List<ModelCategory> books = CommUtils.fromJson(root.getString("list"), listType);
                timestamp = root.getString("timestamp");
                // getString and getBoolean throw JSONException when a field is missing, and the
                // view is then not updated from here.
                final boolean hasNextPage = root.getBoolean("nextPage");

                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Ends the spinner and brings the list back, which an earlier failed
                            // load may have swapped for the empty view.
                            view.stopRefreshing();
                            view.showList();
                            adapter.setItems(books);
                            // Example: nextPage true leaves the list waiting for the user to
                            // scroll to the bottom; false marks it as complete.
                            adapter.setLoadMode(hasNextPage ? CategoryAdapter.LOAD_MODE.WAIT_TO_LOAD : CategoryAdapter.LOAD_MODE.BOTTOM);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            adapter.clear();
                            adapter.setLoadMode(CategoryAdapter.LOAD_MODE.BOTTOM);
                            view.showEmptyView();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadNextPage(String category, int type) {
        // LOADING is set before the request, so the fragment's scroll listener and
        // isLoadingOrRefreshing see a fetch in progress.
        adapter.setLoadMode(CategoryAdapter.LOAD_MODE.LOADING);
        ApiClient.getInstance(context).getCategoryBooks(category, type, timestamp, new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed next page goes back to waiting, so the next stop at the
                            // bottom retries it; the items already shown stay.
                            adapter.setLoadMode(CategoryAdapter.LOAD_MODE.WAIT_TO_LOAD);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String content) throws JSONException {
                JSONObject root = new JSONObject(content);
                Type listType = new TypeToken<ArrayList<ModelCategory>>() {}.getType();
                final List<ModelCategory> books = CommUtils.fromJson(root.getString("list"), listType);
                // The cursor advances only on success, so a retry asks for the same page.
                timestamp = root.getString("timestamp");
                final boolean hasNextPage = root.getBoolean("nextPage");

                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.appendItems(books);
                            adapter.setLoadMode(hasNextPage ? CategoryAdapter.LOAD_MODE.WAIT_TO_LOAD : CategoryAdapter.LOAD_MODE.BOTTOM);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setLoadMode(CategoryAdapter.LOAD_MODE.WAIT_TO_LOAD);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void reloadBooks(String category, int type) {
        // An empty or null name, as when no category is selected, starts nothing: the list is left
        // intact and no spinner shows.
        if (!TextUtils.isEmpty(category)) {
            // Clearing before the spinner shows keeps the old category's books out of view while
            // the new ones load.
            adapter.clear();
            view.showRefreshing();
            loadFirstPage(category, type);
        }
    }

    @Override
    public void cancelRequests() {
        if (handler != null) {
            // Removes every runnable still queued on the handler, so no pending result reaches the
            // view; network calls are not touched here.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
