/*
 * Wraps a greenDAO session on a local SQLite database named "offline" in a process-wide singleton,
 * with typed reads and writes for a key-value byte cache, reading history, favorites, search
 * terms, hot searches, issues, categories, per-manga flags and a download tracker. The tracker is
 * made of task records, chapters and per-page chapter details. getInstance builds the single
 * instance, which opens the database and takes every DAO from one shared DaoSession. Most download
 * methods lock on that session object, so one thread's read-modify-write of chapter or task states
 * is not interleaved with another's; the cache, history, favorite, search, flag and category
 * methods take no lock. Download progress is stored as small integer states that the methods move
 * between: queueing writes 3, pausing writes 0, breaking writes 4, resuming turns 4 back into 3,
 * finished lookups read 1, and deletion writes -1 while keeping the chapter rows.
 */
package com.privevik.yaoi.bl.utils.database;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.privevik.yaoi.bl.db.Cache;
import com.privevik.yaoi.bl.db.CacheDao;
import com.privevik.yaoi.bl.db.Category;
import com.privevik.yaoi.bl.db.CategoryDao;
import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.db.ChapterDao;
import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.db.ChapterDetailDao;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.db.DaoMaster;
import com.privevik.yaoi.bl.db.DaoSession;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.db.FavoriteDao;
import com.privevik.yaoi.bl.db.FlagRecord;
import com.privevik.yaoi.bl.db.HistoryDao;
import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.HotSearchDao;
import com.privevik.yaoi.bl.db.HotsDao;
import com.privevik.yaoi.bl.db.Issue;
import com.privevik.yaoi.bl.db.IssueDao;
import com.privevik.yaoi.bl.db.MangaDetailBaseDao;
import com.privevik.yaoi.bl.db.MangaFlagDao;
import com.privevik.yaoi.bl.db.NamedRecord;
import com.privevik.yaoi.bl.db.SearchHistoryDao;
import com.privevik.yaoi.bl.db.SourceDao;
import com.privevik.yaoi.bl.db.TagsDao;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.bl.model.ModelChapterUrl;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Built only through getInstance, because the constructor is private; every method works on the
 * one session opened there.
 */
public class DatabaseHelper {


    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * helper visible to threads that skip the synchronized block.
     */
    private static volatile DatabaseHelper instance;
    private DaoMaster daoMaster;
    /**
     * Set once by getDaoSession during construction and never replaced. Besides handing out DAOs,
     * this object is the monitor that every synchronized download method locks, so it must be
     * non-null before any of them runs.
     */
    private DaoSession daoSession;

    /**
     * Passed to notifyChange after history and favorite writes, so observers registered on these
     * URIs through a ContentResolver are told to reload.
     */
    public static final Uri favoriteUri = Uri.parse("content://com.privevik.yaoi.bl.provide/favorite");
    public static final Uri historyUri = Uri.parse("content://com.privevik.yaoi.bl.provide/history");
    public static final Uri sourceUri = Uri.parse("content://com.privevik.yaoi.bl.provide/source");
    /**
     * The application context, captured at construction. It is used for notifyChange and for
     * reading the token from AppPrefs, and because it is never an Activity, the singleton keeps no
     * Activity alive.
     */
    private Context context;

    /**
     * Opens the database on the first call only. greenDAO's DevOpenHelper drops and recreates all
     * tables when the schema version changes, so raising the generated schema version discards
     * stored cache, history, favorites and downloads. SQLiteOpenHelper.getReadableDatabase
     * normally returns a writable database, and every write in this class goes through it.
     */
    private DaoMaster getDaoMaster(Context context) {
        Logger.d("DBHelper", "getDaoMaster");

        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "offline", null);
            daoMaster = new DaoMaster(helper.getReadableDatabase());
        }
        return daoMaster;
    }

    /**
     * Builds the master if needed, then one session, and caches both in fields. It is called only
     * from the constructor, so it runs inside getInstance's class lock and needs no lock of its
     * own. The field assignment, not only the return value, is what gives the synchronized blocks
     * below their monitor.
     */
    private DaoSession getDaoSession(Context context) {
        Logger.d("DBHelper", "getDaoSession");

        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private HotsDao hotsDao;

    private HistoryDao historyDao;

    private FavoriteDao favoriteDao;
    private SearchHistoryDao searchHistoryDao;
    private TagsDao tagsDao;
    private SourceDao sourceDao;
    private CacheDao cacheDao;
    private MangaDetailBaseDao mangaDetailBaseDao;
    private ChapterDao chapterDao;
    private ChapterDetailDao chapterDetailDao;
    private MangaFlagDao mangaFlagDao;
    private HotSearchDao hotSearchDao;
    private IssueDao issueDao;
    private CategoryDao categoryDao;


    private DatabaseHelper(Context appContext) {
        // The local variable shadows the field of the same name, but getDaoSession has already
        // stored this same session in the field, so both names refer to one object.
        DaoSession daoSession = getDaoSession(appContext.getApplicationContext());

        Logger.d("DBHelper", " daoSession = " + daoSession);

        // All DAOs come from the one session, so they share its identity scope: loading the same
        // row through two different queries yields the same entity instance.
        hotsDao = daoSession.getHotsDao();
        historyDao = daoSession.getHistoryDao();
        favoriteDao = daoSession.getFavoriteDao();
        searchHistoryDao = daoSession.getSearchHistoryDao();
        tagsDao = daoSession.getTagsDao();
        sourceDao = daoSession.getSourceDao();
        cacheDao = daoSession.getCacheDao();
        mangaDetailBaseDao = daoSession.getMangaDetailBaseDao();
        chapterDao = daoSession.getChapterDao();
        chapterDetailDao = daoSession.getChapterDetailDao();
        mangaFlagDao = daoSession.getMangaFlagDao();
        hotSearchDao = daoSession.getHotSearchDao();
        issueDao = daoSession.getIssueDao();
        categoryDao = daoSession.getCategoryDao();
        context = appContext.getApplicationContext();
    }

    /**
     * Creates the single helper lazily with double-checked locking. The unsynchronized null check
     * keeps later calls lock-free, and the second check inside the class lock stops two racing
     * first callers from both building one. Only the first caller's context is used; contexts
     * passed on later calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores a byte blob under a string key and replaces any earlier blob for that key. A null
     * blob returns before any database access, so it neither stores nor clears the key.
     */
    public void saveCache(byte[] object, String key) {
        Logger.d("DBHelper", "insertOrReplaceCache name = " + key);
        if (object == null) {
            Logger.d("DBHelper", "insertOrReplaceCache name = " + key + " object == null");
            return;
        }
        // Reusing the entity that getCache found carries its key into insertOrReplace, so the
        // stored row is overwritten; a new entity is created only when nothing matches.
        Cache entity = getCache(key);
        if (entity == null) {
            entity = new Cache();
            entity.setName(key);
        }
        entity.setData(object);
        cacheDao.insertOrReplace(entity);
        Logger.d("DBHelper", "insertOrReplaceCache name = " + key + " finished");
    }

    /**
     * Returns the first row whose name equals the key, or null when none matches. If several rows
     * share one name, which one comes first is not fixed, because the query sets no ordering.
     */
    public Cache getCache(String key) {

        Logger.d("DBHelper", "getCache = " + key);
        Cache cache = null;
        QueryBuilder<Cache> queryBuilder = cacheDao.queryBuilder();
        queryBuilder.where(CacheDao.Properties.Name.eq(key));
        List<Cache> cacheList = queryBuilder.build().list();
        if (cacheList != null && !cacheList.isEmpty()) {
            Logger.d("DBHelper", "getCache list  size = " + cacheList.size());
            cache = cacheList.get(0);
        } else {
            Logger.d("DBHelper", "getCache empty ");
        }
        return cache;
    }

    /**
     * Returns every history record, highest id first, with no limit. When rows are added only
     * through addHistory, the table never grows past 60 rows.
     */
    public List<ComicRecord> getHistory() {
        QueryBuilder<ComicRecord> queryBuilder = historyDao.queryBuilder();
        queryBuilder.orderDesc(HistoryDao.Properties.id);
        return queryBuilder
                .build()
                .list();
    }

    /**
     * Deletes every history row, then notifies historyUri so that observers reload.
     */
    public void clearHistory() {
        historyDao.deleteAll();
        context.getContentResolver().notifyChange(historyUri, null);
    }


    /**
     * Upserts one reading record, keyed by mangaId. If the manga is already present, its old row
     * is deleted first so that only one record per manga remains. Otherwise, when the table
     * already holds 60 or more rows, the row with the lowest id is evicted. Example: with 60 rows
     * and a new manga, one row is deleted and one is inserted, leaving 60. A null comic throws
     * NullPointerException at getMangaId.
     */
    public void addHistory(ComicRecord comic) {
        ComicRecord existsRecord = findHistory(comic.getMangaId());
        if (existsRecord != null) {
            historyDao.delete(existsRecord);
        } else {
            ComicRecord recordToDelete = getEvictableHistory();
            if (recordToDelete != null) {
                historyDao.delete(recordToDelete);
            }
        }
        // insertOrReplace means a comic that carries an existing primary key overwrites that row
        // instead of raising a constraint error.
        historyDao.insertOrReplace(comic);
        context.getContentResolver().notifyChange(historyUri, null);
    }

    /**
     * Compares the argument with the mangaId column and returns the first match, or null.
     */
    public ComicRecord findHistory(String comicName) {
        QueryBuilder<ComicRecord> queryBuilder = historyDao.queryBuilder();
        queryBuilder.where(HistoryDao.Properties.mangaId.eq(comicName));
        List<ComicRecord> records = queryBuilder
                .build()
                .list();
        if (records != null && records.size() > 0) {
            return records.get(0);
        }
        return null;
    }

    // returns the first stored entry once the history holds 60 or more
    public ComicRecord getEvictableHistory() {
        QueryBuilder<ComicRecord> queryBuilder = historyDao.queryBuilder();
        queryBuilder.orderAsc(HistoryDao.Properties.id);
        List<ComicRecord> AllComics = queryBuilder
                .build()
                .list();

        // Below 60 rows, the null result tells addHistory to evict nothing. The whole table is
        // loaded to pick one row.
        if (AllComics != null && AllComics.size() >= 60) {
            return AllComics.get(0);
        }
        return null;
    }

    /**
     * An empty token returns a new empty list without querying. Otherwise the query filters on
     * isLocal or on the current token.
     */
    public List<Favorite> getFavorites() {
        QueryBuilder<Favorite> queryBuilder = favoriteDao.queryBuilder();
        String token = AppPrefs.getToken(context);
        List<Favorite> favorites;
        if (TextUtils.isEmpty(token)) {
            favorites = new ArrayList<Favorite>();
        } else {
            // The empty array passed as the varargs adds no third alternative to the OR. Results
            // come newest timestamp first.
            queryBuilder.whereOr(FavoriteDao.Properties.isLocal.eq(true)
                    , FavoriteDao.Properties.token.eq(token), new WhereCondition[0]);

            queryBuilder.orderDesc(FavoriteDao.Properties.timestamp);
            favorites = queryBuilder.build().list();
                Logger.d("DBHelper", "getFavorites size= " + favorites.size());

        }

        return favorites;
    }

    /**
     * Deletes any stored favorite with the same mangaId before inserting, so a manga keeps at most
     * one favorite row even when the new object has a different primary key. Always returns true.
     */
    public boolean addFavorite(Favorite favorite) {
        Favorite existsFav = findFavorite(favorite.getMangaId());
        if (existsFav != null) {
            favoriteDao.delete(existsFav);
        }
        favoriteDao.insertOrReplace(favorite);
        context.getContentResolver().notifyChange(favoriteUri, null);
        return true;
    }

    /**
     * Writes the favorite as given, without the mangaId lookup that addFavorite does. An existing
     * row is therefore replaced only when the object carries that row's primary key. Observers on
     * favoriteUri are still notified.
     */
    public void saveFavorite(Favorite favorite) {
        favoriteDao.insertOrReplace(favorite);
        context.getContentResolver().notifyChange(favoriteUri, null);
    }

    /**
     * Removes the first favorite with this mangaId. Returns false, with no notification, when none
     * exists, and true after deleting and notifying.
     */
    public boolean removeFavorite(String mangaID) {
        Favorite fav = findFavorite(mangaID);
        if (fav == null) {
            return false;
        }

        favoriteDao.delete(fav);

        context.getContentResolver().notifyChange(favoriteUri, null);
        return true;
    }

    /**
     * Issues one SQL delete over the whole favorites table. Entity objects already loaded into the
     * session's identity scope stay cached.
     */
    public void clearFavorites() {
        favoriteDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * For each incoming favorite, a stored row with the same mangaId takes the incoming cover,
     * author, both chapter counts and timestamp, plus the current token. An incoming favorite with
     * no stored match is stamped with the token and kept, so the caller's objects are changed in
     * place. All rows are written in one transaction, and the merged list is returned in input
     * order. A null list throws at size().
     */
    public List<Favorite> mergeFavorites(List<Favorite> favorites) {
        int size = favorites.size();
        List<Favorite> favorites1 = new ArrayList<>();

        String token = AppPrefs.getToken(context);
        for (int i = 0; i < size; i++) {
            Favorite fav = findFavorite(favorites.get(i).getMangaId());
            if (fav != null) {

                fav.setCover(favorites.get(i).getCover());
                fav.setToken(token);
                fav.setAuthor(favorites.get(i).getAuthor());
                fav.setLastChapterCount(favorites.get(i).getLastChapterCount());
                fav.setChapterCount(favorites.get(i).getChapterCount());
                // Keeps the higher of the two read speeds. Example: stored 5 and incoming 3 keep
                // 5; stored 2 and incoming 7 give 7.
                fav.setReadSpeed(fav.getReadSpeed() >= favorites.get(i)
                        .getReadSpeed() ? fav.getReadSpeed()
                        : favorites.get(i).getReadSpeed());
                fav.setTimestamp(favorites.get(i).getTimestamp());
                favorites1.add(fav);
            } else {
                favorites.get(i).setToken(token);
                favorites1.add(favorites.get(i));
            }
        }
        favoriteDao.insertOrReplaceInTx(favorites1);
        return favorites1;
    }

    /**
     * Returns the first favorite whose mangaId matches, or null. addFavorite, removeFavorite and
     * mergeFavorites all rely on this lookup.
     */
    public Favorite findFavorite(String mangaId) {
        QueryBuilder<Favorite> queryBuilder = favoriteDao.queryBuilder();
        queryBuilder.where(FavoriteDao.Properties.mangaId.eq(mangaId));
        List<Favorite> favorites = queryBuilder
                .build()
                .list();
        Favorite retFav = null;
        if (favorites != null && favorites.size() > 0) {
            retFav = favorites.get(0);
        }
        return retFav;
    }

    /**
     * Returns all saved search terms, highest Id first. An empty result is swapped for a new
     * ArrayList, so the caller always gets a list it can add to.
     */
    public List<NamedRecord> getSearchHistory() {
        QueryBuilder<NamedRecord> queryBuilder = searchHistoryDao.queryBuilder();
        queryBuilder.orderDesc(SearchHistoryDao.Properties.Id);
        List<NamedRecord> records = queryBuilder
                .build()
                .list();
        if (records == null || records.isEmpty()) {
            records = new ArrayList<>();
        }
        return records;
    }

    /**
     * Deletes by the record's stored key, so the record must carry one, as the records returned by
     * getSearchHistory do.
     */
    public void deleteSearchHistory(NamedRecord record) {
        searchHistoryDao.delete(record);
    }

    /**
     * Stores the trimmed term as a new row on every call, with no duplicate check, so searching
     * the same term twice gives two entries. A null key throws at trim().
     */
    public void addSearchHistory(String key) {
        NamedRecord ns = new NamedRecord();
        ns.setName(key.trim());
        searchHistoryDao.insert(ns);

    }


    public void clearSearchHistory() {
        searchHistoryDao.deleteAll();
    }

    /**
     * Replaces the whole hot-search table with the given list. Old rows are removed first, so
     * entries missing from the new list disappear, and an empty list leaves the table empty.
     */
    public void saveHotSearches(List<HotSearch> hotSearches) {
        hotSearchDao.deleteAll();
        hotSearchDao.insertOrReplaceInTx(hotSearches);
    }

    /**
     * Returns hot searches in ascending id order; a null result becomes an empty list.
     */
    public List<HotSearch> getHotSearches() {
        QueryBuilder<HotSearch> queryBuilder = hotSearchDao.queryBuilder();
        queryBuilder.orderAsc(HotSearchDao.Properties.id);
        List<HotSearch> records = queryBuilder
                .build()
                .list();
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    /**
     * Uses the same replace-all steps as saveHotSearches: every stored issue is deleted, then the
     * given list is inserted in one transaction.
     */
    public void saveIssues(List<Issue> issues) {
        issueDao.deleteAll();
        issueDao.insertOrReplaceInTx(issues);
    }


    /**
     * Records a manga and a batch of chapters for download, under the session lock.
     * saveMangaDetail runs first, so the task row exists at state 3 (or stays at 2) with a fresh
     * updatedAt. Each chapter is then looked up by mangaId and index, created unread if missing,
     * set to 3, and all are written in one transaction. Example: for chapters 1 and 2 where only 1
     * exists, the result is one updated row and one new row, both at 3.
     */
    public void saveMangaChapters(final ModelDetail manga, List<ModelChapter> chapters) {
        synchronized (daoSession) {
            saveMangaDetail(manga);
            final int size = chapters.size();
            List<Chapter> chapterRecords = new ArrayList<Chapter>();
            for (int i = 0; i < size; i++) {
                ModelChapter chapter = chapters.get(i);
                Chapter record = findOrCreateChapter(manga.getMangaId(), chapter.getIndex(), chapter.getName());
                chapterRecords.add(record);
            }
            chapterDao.insertOrReplaceInTx(chapterRecords);
        }
    }

    /**
     * Makes sure a task row and a chapter row exist without queuing anything. A task created here
     * gets updatedAt 0 and state -1, so getDownloadTasks (which skips -1) and getActiveTaskMangaId
     * (which reads only 2 or 3) ignore it. A missing chapter is created as read.
     */
    public void saveChapter(final ModelDetail manga, final int chapterIndex, String chapterName) {
        synchronized (daoSession) {
            if (getMangaDetail(manga.getMangaId()) == null) {
                TaskRecord td = new TaskRecord();
                td.setMangaId(manga.getMangaId());
                td.setName(manga.getName());
                td.setAuthor(manga.getAuthor());
                td.setDescription(manga.getDescription());
                td.setFavorites(manga.isFavorites());
                td.setState(manga.getState());
                td.setCover(manga.getCover());
                td.setReadSpeed(manga.getReadSpeed());
                td.setUpdatedAt(0L);
                td.setDownloadState(-1);

                mangaDetailBaseDao.insertOrReplace(td);
            }
            Chapter storedChapter = findChapter(manga.getMangaId(), chapterIndex);
            if (storedChapter == null) {
                storedChapter = new Chapter();
                storedChapter.setMangaId(manga.getMangaId());
                storedChapter.setChapterIndex(chapterIndex);
                storedChapter.setChapterName(chapterName);
                storedChapter.setRead(true);
            }

            // New or existing, the chapter ends at -1, the state that getChapters and
            // countNotDeletedChapters exclude.
            storedChapter.setDownloadState(-1);
            chapterDao.insertOrReplaceInTx(new Chapter[]{storedChapter});
        }
    }

    /**
     * Returns the manga's chapters whose state is anything but -1, ascending by chapter index. The
     * extra conditions in the array are ANDed with the first. The result is never null.
     */
    public List<Chapter> getChapters(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            queryBuilder.where(ChapterDao.Properties.DownloadState.notEq(-1)
                    , new WhereCondition[]{ChapterDao.Properties.MangaId.eq(mangaID)});
            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);
            List<Chapter> chapters = queryBuilder
                    .build()
                    .list();
            if (chapters == null || chapters.isEmpty()) {
                chapters = new ArrayList<>();
            }
            return chapters;
        }
    }


    /**
     * Replaces the page list of one chapter. A null or empty url list returns before anything is
     * deleted, so the previous pages stay. Otherwise all old ChapterDetail rows for the chapter
     * are removed, and one row is inserted per url, with its list position as page index and state
     * 0. Example: three urls give pages 0, 1 and 2, each at 0, with its src as image url.
     */
    public void saveChapterUrls(final String mangaID, int chapterIndex, List<ModelChapterUrl> chapterUrlList) {
        synchronized (daoSession) {
            if (chapterUrlList == null || chapterUrlList.isEmpty()) {
                return;
            }
            List<ChapterDetail> olderDetails = getChapterDetails(mangaID, chapterIndex);
            if (olderDetails != null && !olderDetails.isEmpty()) {
                chapterDetailDao.deleteInTx(olderDetails);
            }
            List<ChapterDetail> chapterDetails = new ArrayList<ChapterDetail>();
            final int size = chapterUrlList.size();
            for (int i = 0; i < size; i++) {
                ModelChapterUrl record = chapterUrlList.get(i);

                ChapterDetail d = new ChapterDetail();
                d.setMangaId(mangaID);
                d.setChapterIndex(chapterIndex);
                d.setPageIndex(i);
                d.setDownloadState(0);
                d.setImageUrl(record.getSrc());
                chapterDetails.add(d);
            }
            chapterDetailDao.insertOrReplaceInTx(chapterDetails);
        }
    }

    /**
     * Package-private and unlocked; saveMangaChapters calls it under the session lock. It returns
     * the entity without saving it. An existing chapter keeps its name and read flag, a new one is
     * unread, and either way the state is set to 3 in memory until the caller writes it.
     */
    Chapter findOrCreateChapter(String mangaID, int chapterIndex, String chapterName) {
        Chapter record = findChapter(mangaID, chapterIndex);
        if (record == null) {
            record = new Chapter();
            record.setMangaId(mangaID);
            record.setChapterIndex(chapterIndex);
            record.setChapterName(chapterName);
            record.setRead(false);
        }
        record.setDownloadState(3);
        return record;
    }

    /**
     * Returns the first chapter matching both mangaId and index, or null. It takes no lock itself;
     * saveChapter and findOrCreateChapter reach it while the session lock is held.
     */
    Chapter findChapter(String mangaID, int chapterIndex) {

        QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(ChapterDao.Properties.MangaId.eq(mangaID)
                , new WhereCondition[]{ChapterDao.Properties.ChapterIndex.eq(chapterIndex)});
        List<Chapter> chapters = queryBuilder
                .build().list();
        if (chapters == null || chapters.isEmpty()) {
            return null;
        }
        return chapters.get(0);
    }

    /**
     * Returns the first task record for the manga, or null. Java monitors are reentrant, so calls
     * from saveMangaDetail and saveChapter, which may already hold the lock, do not block.
     */
    public TaskRecord getMangaDetail(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<TaskRecord> queryBuilder = mangaDetailBaseDao.queryBuilder();
            queryBuilder.where(MangaDetailBaseDao.Properties.MangaId.eq(mangaID));
            List<TaskRecord> td = queryBuilder.build().list();
            return (td == null || td.isEmpty()) ? null : td.get(0);
        }
    }

    /**
     * Creates or refreshes the task row for a manga. Descriptive fields are copied only when the
     * row is new, so an existing row keeps its stored name, cover and the rest. updatedAt is
     * always set to now, and the state becomes 3 unless it is already 2. Example: a task at -1 or
     * 0 moves to 3, and one at 2 stays at 2.
     */
    void saveMangaDetail(final ModelDetail manga) {

        TaskRecord td = getMangaDetail(manga.getMangaId());
        if (td == null) {
            td = new TaskRecord();
            td.setMangaId(manga.getMangaId());
            td.setName(manga.getName());
            td.setAuthor(manga.getAuthor());
            td.setDescription(manga.getDescription());
            td.setFavorites(manga.isFavorites());
            td.setState(manga.getState());
            td.setCover(manga.getCover());
            td.setReadSpeed(manga.getReadSpeed());
        }
        td.setUpdatedAt(System.currentTimeMillis());
        if (td.getDownloadState() != 2) {
            td.setDownloadState(3);
        }
        mangaDetailBaseDao.insertOrReplace(td);
    }

    /**
     * Returns the mangaId of the task at state 2 or 3 with the oldest updatedAt, or null when no
     * task is in either state. Each saveMangaChapters call stamps updatedAt, so the task saved
     * longest ago comes first.
     */
    public String getActiveTaskMangaId() {
        synchronized (daoSession) {
            QueryBuilder<TaskRecord> queryBuilder = mangaDetailBaseDao.queryBuilder();
            queryBuilder.whereOr(
                    MangaDetailBaseDao.Properties.DownloadState.eq(2)
                    , MangaDetailBaseDao.Properties.DownloadState.eq(3), new WhereCondition[0]);

            queryBuilder.orderAsc(MangaDetailBaseDao.Properties.UpdatedAt);

            List<TaskRecord> tasks = queryBuilder.build().list();
            Logger.d("DBHelper", "getCurrentTask size = " + (tasks == null ? -1 : tasks.size()));
            return (tasks == null || tasks.isEmpty()) ? null : tasks.get(0).getMangaId();
        }
    }

    /**
     * Folds the states of a manga's chapters into one value. An empty id, or no chapter at 2, 3, 0
     * or 4, yields 1. Otherwise the loop below decides, and its result does not depend on chapter
     * order. Example: states 0, 4, 3 step through 0, 0 and 3, giving 3; states 4, 0 step through 4
     * and 0, giving 0.
     */
    public int getMangaState(String mangaID) {
        int ret = 1;
        synchronized (daoSession) {
            if (TextUtils.isEmpty(mangaID)) {
                return ret;
            }
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            // queryBuilder.or builds the four-way alternative, which where then ANDs with the
            // manga id.
            queryBuilder.where(
                    queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                    , ChapterDao.Properties.DownloadState.eq(3)
                    , ChapterDao.Properties.DownloadState.eq(0)
                    , ChapterDao.Properties.DownloadState.eq(4)),
                    new WhereCondition[]{ChapterDao.Properties.MangaId.eq(mangaID)});


            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);

            List<Chapter> chapterList = queryBuilder.build().list();

            Logger.d("DBHelper", "getMangaStateByChapter with id chapterList = "
                    + (chapterList == null ? -1 : chapterList.size())
                    + " mangaID = " + mangaID);
            if (chapterList == null || chapterList.isEmpty()) {
                return ret;
            }

            // state 2 wins outright, then 3, then 0, then 4
            int minProgress = 1;
            int size = chapterList.size();
            for (int i = 0; i < size; i++) {
                if ((chapterList.get(i)).getDownloadState() == 2) {
                    minProgress = 2;
                    break;
                }
                else if ((chapterList.get(i)).getDownloadState() == 3) {
                    minProgress = 3;
                }
                else if ((chapterList.get(i)).getDownloadState() == 0) {
                    if (minProgress != 3) {
                        minProgress = 0;
                    }

                }  else if ((chapterList.get(i)).getDownloadState() == 4) {
                    if (minProgress != 3 && minProgress != 0) {
                        minProgress = 4;
                    }
                }
            }

            ret = minProgress;


            return ret;
        }
    }

    /**
     * Returns all page rows of one chapter, in whatever order the query yields, since no ordering
     * is set. saveChapterUrls uses it to find the rows to delete.
     */
    public List<ChapterDetail> getChapterDetails(String mangaId, int chapterNumber) {
        synchronized (daoSession) {
            return chapterDetailDao.queryBuilder().where(ChapterDetailDao.Properties.MangaId.eq(mangaId)
                    , new WhereCondition[]{ChapterDetailDao.Properties.ChapterIndex.eq(chapterNumber)})
                    .build()
                    .list();
        }
    }

    /**
     * Returns only the pages of the chapter that are at state 1.
     */
    public List<ChapterDetail> getDownloadedChapterDetails(String mangaId, int chapterNumber) {
        synchronized (daoSession) {
            return chapterDetailDao.queryBuilder().where(ChapterDetailDao.Properties.MangaId.eq(mangaId)
                    , new WhereCondition[]{ChapterDetailDao.Properties.ChapterIndex.eq(chapterNumber)
                    , ChapterDetailDao.Properties.DownloadState.eq(1)})
                    .build()
                    .list();
        }
    }

    /**
     * Sets the state of the first matching chapter through update, which changes only an existing
     * row. When no chapter matches, nothing is written and no row is created.
     */
    public void updateChapterDownloadState(String mangaID, int chapterNumber, int downloadState) {
        synchronized (daoSession) {
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(mangaID)
                            , new WhereCondition[]{ChapterDao.Properties.ChapterIndex.eq(chapterNumber)})
                    .build()
                    .list();

            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            Chapter chapter = chapters.get(0);
            chapter.setDownloadState(downloadState);
            chapterDao.update(chapter);
        }
    }


    /**
     * Works like updateChapterDownloadState but for a single page, matched on manga, chapter and
     * page index together; a missing page is skipped. The log line is written before the lock is
     * taken.
     */
    public void updateChapterDetailDownloadState(String mangaID,
                                                 int chapterNumber,
                                                 int pageNumber,
                                                 int downloadState) {
        Logger.d("DBHelper",
                "updateChapterDetailDownloadState " +
                        "mangeID = " + mangaID
                        + " chapterIndex = " + chapterNumber
                        + " contentIndex = " + pageNumber
                        + " downloadState = " + downloadState);

        synchronized (daoSession) {
            List<ChapterDetail> chapterDetails =
                    chapterDetailDao.queryBuilder()
                            .where(ChapterDetailDao.Properties.MangaId.eq(mangaID)
                                    , new WhereCondition[]{ChapterDetailDao.Properties.ChapterIndex.eq(chapterNumber)
                                    , ChapterDetailDao.Properties.PageIndex.eq(pageNumber)})
                            .build()
                            .list();
            if (chapterDetails == null || chapterDetails.isEmpty()) {
                return;
            }

            ChapterDetail detail = chapterDetails.get(0);
            detail.setDownloadState(downloadState);
            chapterDetailDao.update(detail);
        }
    }


    /**
     * Sets a task's state. A null or empty id returns at once, and a manga without a task row is
     * skipped, so this never creates a task. deleteDownloadTask calls it with -1 while it already
     * holds the lock.
     */
    public void updateMangaDownloadState(String mangaID, int downloadState) {
        synchronized (daoSession) {
            if (TextUtils.isEmpty(mangaID)) {
                return;
            }
            List<TaskRecord> tasks =
                    mangaDetailBaseDao.queryBuilder()
                            .where(MangaDetailBaseDao.Properties.MangaId.eq(mangaID))
                            .build()
                            .list();
            if (tasks == null || tasks.isEmpty()) {
                return;
            }
            TaskRecord task = tasks.get(0);
            Logger.d("DBHelper", "updateMangaDownloadState: " + downloadState + " mangeID = " + mangaID);
            task.setDownloadState(downloadState);
            mangaDetailBaseDao.insertOrReplace(task);
        }
    }

    /**
     * Counts the manga's chapters at state 1 by loading them; the ordering does not change the
     * count.
     */
    public int countFinishedChapters(String mangeID) {
        synchronized (daoSession) {
            int ret = 0;
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();

            queryBuilder.where(ChapterDao.Properties.DownloadState.eq(1), new WhereCondition[]{ChapterDao.Properties.MangaId.eq(mangeID)});

            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);
            List<Chapter> cList =
                    queryBuilder
                            .build()
                            .list();


            if (cList != null && !cList.isEmpty()) {
                ret = cList.size();
            }
            return ret;
        }
    }

    /**
     * Counts the manga's chapters whose state is not -1.
     */
    public int countNotDeletedChapters(String mangeID) {
        synchronized (daoSession) {
            int ret = 0;
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();

            queryBuilder.where(ChapterDao.Properties.MangaId.eq(mangeID)
                    , new WhereCondition[]{ChapterDao.Properties.DownloadState.notEq(-1)});

            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);
            List<Chapter> cList =
                    queryBuilder
                            .build()
                            .list();


            if (cList != null && !cList.isEmpty()) {
                ret = cList.size();
            }
            return ret;
        }
    }

    /**
     * Lists tasks whose state is not -1, newest updatedAt first, and fills two counts on each:
     * downloadedCount from chapters at 1 and chapterCount from chapters not at -1. The counts are
     * set on the entities only and are not saved. Example: a manga with 8 chapter rows, 2 of them
     * at -1 and 5 at 1, reports 5 of 6.
     */
    public List<TaskRecord> getDownloadTasks() {
        synchronized (daoSession) {
            QueryBuilder<TaskRecord> queryBuilder = mangaDetailBaseDao.queryBuilder();

            queryBuilder.where(MangaDetailBaseDao.Properties.DownloadState.notEq(-1));

            queryBuilder.orderDesc(MangaDetailBaseDao.Properties.UpdatedAt);
            List<TaskRecord> ts = queryBuilder
                    .build()
                    .list();

            if (ts == null || ts.isEmpty()) {
                ts = new ArrayList<>();
            }
            else {
                int size = ts.size();
                for (int i = 0; i < size; i++) {
                    TaskRecord tr = ts.get(i);
                    tr.setDownloadedCount(countFinishedChapters(tr.getMangaId()));
                    tr.setChapterCount(countNotDeletedChapters(tr.getMangaId()));
                }
            }
            return ts;
        }
    }

    /**
     * Removes a manga's downloads but keeps its chapter rows. Every chapter is set to -1 in one
     * transaction, so names and read flags survive and getChapterList still returns them. All page
     * rows are deleted. Finally the task goes to -1, which hides it from getDownloadTasks while
     * the row itself stays.
     */
    public void deleteDownloadTask(String mangaID) {

        Logger.d("DBHelper", "deleteDownloadTask mangaID = " + mangaID);

        synchronized (daoSession) {
            QueryBuilder<Chapter> chapterQueryBuilder = chapterDao.queryBuilder();
            chapterQueryBuilder.where(ChapterDao.Properties.MangaId.eq(mangaID));
            List<Chapter> chapters = chapterQueryBuilder
                    .build()
                    .list();
            if (chapters != null && !chapters.isEmpty()) {
                int size = chapters.size();
                for (int i = 0; i < size; i++) {
                    chapters.get(i).setDownloadState(-1);
                }
                chapterDao.updateInTx(chapters);
            }

            QueryBuilder<ChapterDetail> chapterDetailQueryBuilder = chapterDetailDao.queryBuilder();
            chapterDetailQueryBuilder.where(ChapterDetailDao.Properties.MangaId.eq(mangaID));
            List<ChapterDetail> details = chapterDetailQueryBuilder
                    .build()
                    .list();
            if (details != null && !details.isEmpty()) {
                chapterDetailDao.deleteInTx(details);
            }

            updateMangaDownloadState(mangaID, -1);
        }
    }

    /**
     * Works like deleteDownloadTask but for one chapter: its row goes to -1 and its pages are
     * deleted. The task's state is left unchanged.
     */
    public void deleteChapter(String mangaID, int chapterIndex) {
        synchronized (daoSession) {
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(mangaID)
                            , new WhereCondition[]{ChapterDao.Properties.ChapterIndex.eq(chapterIndex)})
                    .build()
                    .list();
            if (chapters != null && !chapters.isEmpty()) {
                int size = chapters.size();
                for (int i = 0; i < size; i++) {
                    chapters.get(i).setDownloadState(-1);
                }
                chapterDao.updateInTx(chapters);
            }
            List<ChapterDetail> chapterDetails = chapterDetailDao.queryBuilder().
                    where(ChapterDetailDao.Properties.MangaId.eq(mangaID)
                            , new WhereCondition[]{ChapterDetailDao.Properties.ChapterIndex.eq(chapterIndex)})
                    .build()
                    .list();
            if (chapterDetails != null && !chapterDetails.isEmpty()) {
                chapterDetailDao.deleteInTx(chapterDetails);
            }
        }
    }

    /**
     * Sets the task to 0 only when none of the manga's chapters is still at 2 or 3; if any is,
     * nothing changes. The task is written with update, and a manga without a task is skipped.
     */
    public void markMangaIdle(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(mangaID)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                                            , ChapterDao.Properties.DownloadState.eq(3))})
                            .build()
                            .list();

            if (preChapterList == null || preChapterList.isEmpty()) {
                QueryBuilder<TaskRecord> taskQueryBuilder = mangaDetailBaseDao.queryBuilder();
                taskQueryBuilder.where(MangaDetailBaseDao.Properties.MangaId.eq(mangaID));
                List<TaskRecord> ts = taskQueryBuilder.build().list();
                if (ts != null && !ts.isEmpty()) {
                    ts.get(0).setDownloadState(0);
                    mangaDetailBaseDao.update(ts.get(0));
                }
            }
        }
    }

    /**
     * Moves every chapter of the manga that is at 2, 3 or 4 to 0, in one transaction. The task row
     * is not touched here; pauseAllDownloads sets it separately. Returns early when no chapter
     * qualifies.
     */
    public void pauseDownload(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(mangaID)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                                            , ChapterDao.Properties.DownloadState.eq(3)
                                            , ChapterDao.Properties.DownloadState.eq(4))})
                            .build()
                            .list();

            if (preChapterList == null || preChapterList.isEmpty()) {
                return;
            }
            int size = preChapterList.size();
            for (int i = 0; i < size; i++) {
                if (preChapterList.get(i).getDownloadState() != -1) {
                    preChapterList.get(i).setDownloadState(0);
                }
            }
            chapterDao.updateInTx(preChapterList);
        }
    }

    /**
     * Moves every chapter of the manga that is at 0, 4 or -2 to 3, in one transaction. This is the
     * same set countIdleChapters counts, so afterwards that count is 0 and countActiveChapters has
     * grown by the same amount. The task row is not changed.
     */
    public void queueDownload(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(mangaID)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(0)
                                            , ChapterDao.Properties.DownloadState.eq(4)
                                            , ChapterDao.Properties.DownloadState.eq(-2))})
                            .build()
                            .list();

            if (preChapterList == null || preChapterList.isEmpty()) {
                return;
            }
            int size = preChapterList.size();

            for (int i = 0; i < size; i++) {
                if (preChapterList.get(i).getDownloadState() != 2) {
                    preChapterList.get(i).setDownloadState(3);
                }
            }
            chapterDao.updateInTx(preChapterList);
        }
    }

    /**
     * Chapters at progress 2 or 3 become 4, the value getBrokenChapters reads.
     */
    public void markChaptersBroken(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(mangaID)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                                            , ChapterDao.Properties.DownloadState.eq(3))})
                            .build()
                            .list();

            if (preChapterList == null || preChapterList.isEmpty()) {
                return;
            }
            int size = preChapterList.size();
            for (int i = 0; i < size; i++) {
                // Only this manga's chapters change; its task keeps its state, unlike in
                // markAllDownloadsBroken.
                preChapterList.get(i).setDownloadState(4);
            }
            chapterDao.updateInTx(preChapterList);
        }
    }

    /**
     * Across every manga, chapters and tasks at 2 or 3 move to 4, each table in its own
     * transaction. resumeAllDownloads moves 4 back to 3, so a row that was at 2 comes back at 3.
     */
    public void markAllDownloadsBroken() {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .whereOr(ChapterDao.Properties.DownloadState.eq(2)
                                    , ChapterDao.Properties.DownloadState.eq(3), new WhereCondition[0])
                            .build()
                            .list();
            if (preChapterList != null && !preChapterList.isEmpty()) {
                int size = preChapterList.size();
                for (int i = 0; i < size; i++) {
                    preChapterList.get(i).setDownloadState(4);
                }
                chapterDao.updateInTx(preChapterList);
            }

            QueryBuilder<TaskRecord> mangaQuery = mangaDetailBaseDao.queryBuilder();
            List<TaskRecord> preMangaList =
                    mangaQuery
                            .whereOr(MangaDetailBaseDao.Properties.DownloadState.eq(2)
                                    , MangaDetailBaseDao.Properties.DownloadState.eq(3), new WhereCondition[0])
                            .build()
                            .list();

            if (preMangaList != null && !preMangaList.isEmpty()) {
                int size = preMangaList.size();
                for (int i = 0; i < size; i++) {
                    preMangaList.get(i).setDownloadState(4);
                }
                mangaDetailBaseDao.updateInTx(preMangaList);
            }
        }
    }

    /**
     * Moves every chapter and every task at 4 to 3. Rows at 0 are left alone, so paused downloads
     * stay paused.
     */
    public void resumeAllDownloads() {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> preChapterList =
                    queryBuilder
                            .where(ChapterDao.Properties.DownloadState.eq(4))
                            .build()
                            .list();
            if (preChapterList != null && !preChapterList.isEmpty()) {
                int size = preChapterList.size();
                for (int i = 0; i < size; i++) {
                    preChapterList.get(i).setDownloadState(3);
                }
                chapterDao.updateInTx(preChapterList);
            }

            QueryBuilder<TaskRecord> mangaQuery = mangaDetailBaseDao.queryBuilder();
            List<TaskRecord> preMangaList =
                    mangaQuery
                            .where(MangaDetailBaseDao.Properties.DownloadState.eq(4))
                            .build()
                            .list();

            if (preMangaList != null && !preMangaList.isEmpty()) {
                int size = preMangaList.size();
                for (int i = 0; i < size; i++) {
                    preMangaList.get(i).setDownloadState(3);
                }
                mangaDetailBaseDao.updateInTx(preMangaList);
            }
        }
    }

    /**
     * Converts all of the manga's chapter rows, including those at -1, into display models that
     * hold only name and index, in ascending index order. The list is new and never null.
     */
    public List<ModelChapter> getChapterList(String mangaID) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();

            queryBuilder.where(ChapterDao.Properties.MangaId.eq(mangaID));
            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);
            List<Chapter> chapters = queryBuilder
                    .build()
                    .list();
            List<ModelChapter> ret = new ArrayList<ModelChapter>();
            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    ModelChapter displayChapter = new ModelChapter();
                    displayChapter.setName(chapter.getChapterName());
                    displayChapter.setIndex(chapter.getChapterIndex());
                    ret.add(displayChapter);
                }
            }
            return ret;
        }
    }

    /**
     * Returns the first chapter row for the manga and index, or null. It is the same lookup as
     * findChapter, but public and under the session lock.
     */
    public Chapter getChapter(String mangaID, int index) {
        synchronized (daoSession) {
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(mangaID)
                            , new WhereCondition[]{ChapterDao.Properties.ChapterIndex.eq(index)})
                    .build()
                    .list();
            return (chapters == null || chapters.isEmpty()) ? null : chapters.get(0);
        }
    }

    /**
     * Marks a chapter as read. Existing rows for the manga and index are set read in one
     * transaction, and their state is not changed. If none exists, saveChapter creates the task
     * when it is missing, plus a read chapter at -1; saveChapter locks the same session again,
     * which reentrant monitors allow.
     */
    public void markChapterChecked(ModelDetail detail, int index, String name) {
        synchronized (daoSession) {
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(detail.getMangaId())
                            , new WhereCondition[]{ChapterDao.Properties.ChapterIndex.eq(index)})
                    .build()
                    .list();
            if (chapters != null && !chapters.isEmpty()) {
                int size = chapters.size();
                for (int i = 0; i < size; i++) {
                    chapters.get(i).setRead(true);
                }
                chapterDao.updateInTx(chapters);
            }
            else {
                saveChapter(detail, index, name);
            }
        }
    }

    /**
     * Returns the indexes of chapters marked read, whatever their download state, in no fixed
     * order because no ordering is applied.
     */
    public List<Integer> getReadChapterIndexes(String manga) {
        synchronized (daoSession) {
            List<Integer> indexList = new ArrayList<>();
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(manga)
                            , new WhereCondition[]{ChapterDao.Properties.Read.eq(true)})
                    .build()
                    .list();

            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    indexList.add(chapter.getChapterIndex());
                }
            }
            return indexList;
        }
    }

    /**
     * Returns the indexes of chapters at state 1, the same rows getFinishedChapters returns as
     * entities.
     */
    public List<Integer> getFinishedChapterIndexes(String manga) {
        synchronized (daoSession) {
            List<Integer> indexList = new ArrayList<>();
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(manga)
                            , new WhereCondition[]{ChapterDao.Properties.DownloadState.eq(1)})
                    .build()
                    .list();

            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    indexList.add(chapter.getChapterIndex());
                }
            }
            return indexList;
        }
    }

    public List<Chapter> getFinishedChapters(String manga) {
        synchronized (daoSession) {
            List<Chapter> chapters = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.MangaId.eq(manga)
                            , new WhereCondition[]{ChapterDao.Properties.DownloadState.eq(1)})
                    .build()
                    .list();
            if (chapters == null || chapters.isEmpty()) {
                return new ArrayList<>();
            }
            return chapters;
        }
    }

    /**
     * Counts chapters at 2 or 3, the states that markChaptersBroken and markMangaIdle check.
     */
    public int countActiveChapters(String manga) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> chapters =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(manga)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                                            , ChapterDao.Properties.DownloadState.eq(3))})
                            .build()
                            .list();

            return (chapters == null || chapters.isEmpty()) ? 0 : chapters.size();
        }
    }

    /**
     * Counts chapters at 0, 4 or -2, the same set that queueDownload turns into 3.
     */
    public int countIdleChapters(String manga) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();
            List<Chapter> chapters =
                    queryBuilder
                            .where(ChapterDao.Properties.MangaId.eq(manga)
                                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(0)
                                            , ChapterDao.Properties.DownloadState.eq(4)
                                            , ChapterDao.Properties.DownloadState.eq(-2))})
                            .build()
                            .list();

            return (chapters == null || chapters.isEmpty()) ? 0 : chapters.size();
        }
    }

    /**
     * Returns chapters at 2 or 3 in ascending index order, so the lowest-numbered one comes first.
     * An empty result is returned as a new list, never null.
     */
    public List<Chapter> getActiveChapters(String manga) {
        synchronized (daoSession) {
            QueryBuilder<Chapter> queryBuilder = chapterDao.queryBuilder();

            queryBuilder.where(ChapterDao.Properties.MangaId.eq(manga)
                    , new WhereCondition[]{queryBuilder.or(ChapterDao.Properties.DownloadState.eq(2)
                            , ChapterDao.Properties.DownloadState.eq(3))});

            queryBuilder.orderAsc(ChapterDao.Properties.ChapterIndex);

            List<Chapter> chapters = queryBuilder
                    .build()
                    .list();

            if (chapters == null || chapters.isEmpty()) {
                return new ArrayList<>();
            }
            return chapters;
        }
    }

    /**
     * Returns chapters at 0, the state that pauseDownload writes.
     */
    public List<Chapter> getPausedChapters(String manga) {
        synchronized (daoSession) {
            List<Chapter> chapters =
                    chapterDao.queryBuilder()
                            .where(ChapterDao.Properties.MangaId.eq(manga)
                                    , new WhereCondition[]{ChapterDao.Properties.DownloadState.eq(0)})
                            .build()
                            .list();

            if (chapters == null || chapters.isEmpty()) {
                return new ArrayList<>();
            }
            return chapters;
        }
    }

    public List<Chapter> getBrokenChapters(String manga) {
        synchronized (daoSession) {
            List<Chapter> chapters =
                    chapterDao.queryBuilder()
                            .where(ChapterDao.Properties.MangaId.eq(manga)
                                    , new WhereCondition[]{ChapterDao.Properties.DownloadState.eq(4)})
                            .build()
                            .list();

            if (chapters == null || chapters.isEmpty()) {
                return new ArrayList<>();
            }
            return chapters;
        }
    }

    /**
     * Returns chapters at -2; queueDownload and countIdleChapters also include this state.
     */
    public List<Chapter> getFailedChapters(String manga) {
        synchronized (daoSession) {
            List<Chapter> chapters =
                    chapterDao.queryBuilder()
                            .where(ChapterDao.Properties.MangaId.eq(manga)
                                    , new WhereCondition[]{ChapterDao.Properties.DownloadState.eq(-2)})
                            .build()
                            .list();

            if (chapters == null || chapters.isEmpty()) {
                return new ArrayList<>();
            }
            return chapters;
        }
    }

    /**
     * Loads every task. For each one at 3, 2 or 4, it writes the task as 0 and then pauses its
     * chapters through pauseDownload; tasks in other states, and their chapters, are left alone.
     * Each task is written on its own rather than in one transaction.
     */
    public void pauseAllDownloads() {
        synchronized (daoSession) {
            List<TaskRecord> ts = mangaDetailBaseDao.queryBuilder().build().list();
            if (ts != null && !ts.isEmpty()) {
                for (TaskRecord task : ts) {
                    if (task.getDownloadState() == 3
                            || task.getDownloadState() == 2
                            || task.getDownloadState() == 4) {
                        task.setDownloadState(0);
                        mangaDetailBaseDao.insertOrReplace(task);
                        pauseDownload(task.getMangaId());
                    }
                }
            }
        }
    }


    /**
     * Reads the hidden flag of the first flag record for the id. No record and a null hidden value
     * both give false.
     */
    public boolean isMangaFlagged(String id) {
        boolean ret = false;
        List<FlagRecord> flagRecords = mangaFlagDao.queryBuilder().where(MangaFlagDao.Properties.MangaId.eq(id))
                .build()
                .list();
        if (flagRecords != null && !flagRecords.isEmpty()) {
            Boolean flag = flagRecords.get(0).getHidden();
            ret = (flag == null) ? false : flag;
        }
        return ret;
    }

    /**
     * Sets hidden to true. A missing record is created with selected false, while an existing
     * record keeps its selected value, so repeated calls still leave one record.
     */
    public void setMangaFlag(String mangaID) {
        FlagRecord fr = getMangaFlag(mangaID);
        if (fr == null) {
            fr = new FlagRecord();
            fr.setMangaId(mangaID);
            fr.setSelected(false);
        }
        fr.setHidden(true);
        mangaFlagDao.insertOrReplace(fr);
    }

    /**
     * Returns the first flag record for the manga, or null.
     */
    public FlagRecord getMangaFlag(String mangaID) {
        List<FlagRecord> flagRecords = mangaFlagDao.queryBuilder().where(MangaFlagDao.Properties.MangaId.eq(mangaID))
                .build()
                .list();
        return (flagRecords == null || flagRecords.isEmpty()) ? null : flagRecords.get(0);
    }

    /**
     * Returns all categories in query order; a null result becomes an empty list.
     */
    public List<Category> getCategories() {
        List<Category> ret = categoryDao.queryBuilder().build().list();
        return ret == null ? new ArrayList<>() : ret;
    }

    /**
     * Replaces every stored category with the given list. The deletion runs before the insert
     * transaction, and an empty list leaves the table empty.
     */
    public void saveCategories(List<Category> categories) {
        categoryDao.deleteAll();
        categoryDao.insertInTx(categories);
    }
}
