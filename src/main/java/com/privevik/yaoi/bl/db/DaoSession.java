/*
 * Gives one unit of work its own DAO for every table. The constructor takes each DaoConfig that
 * DaoMaster registered, clones it, attaches an identity scope of the requested type to the clone,
 * builds the DAO on it and records which entity class that DAO serves. Because each session works
 * on clones, its entity caches are its own, while every session shares the Database passed to the
 * superclass. The getters only return the DAOs built in the constructor.
 */
package com.privevik.yaoi.bl.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; each holds the identity scope created for this
     * session.
     */
    private final DaoConfig hotsDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig tagsDaoConfig;
    private final DaoConfig sourceDaoConfig;
    private final DaoConfig cacheDaoConfig;
    private final DaoConfig mangaDetailBaseDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig chapterDetailDaoConfig;
    private final DaoConfig mangaFlagDaoConfig;
    private final DaoConfig hotSearchDaoConfig;
    private final DaoConfig issueDaoConfig;
    private final DaoConfig categoryDaoConfig;

    /**
     * Built once in the constructor and returned as-is by the matching getter.
     */
    private final HotsDao hotsDao;
    private final HistoryDao historyDao;
    private final FavoriteDao favoriteDao;
    private final SearchHistoryDao searchHistoryDao;
    private final TagsDao tagsDao;
    private final SourceDao sourceDao;
    private final CacheDao cacheDao;
    private final MangaDetailBaseDao mangaDetailBaseDao;
    private final ChapterDao chapterDao;
    private final ChapterDetailDao chapterDetailDao;
    private final MangaFlagDao mangaFlagDao;
    private final HotSearchDao hotSearchDao;
    private final IssueDao issueDao;
    private final CategoryDao categoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap is keyed by DAO class as DaoMaster registered it; clone gives this session
        // a private copy, so initIdentityScope below leaves the master's map and other sessions
        // untouched.
        hotsDaoConfig = daoConfigMap.get(HotsDao.class).clone();
        // With IdentityScopeType.Session this creates a cache of entities keyed by primary key;
        // with None no scope is kept and each load builds a new object.
        hotsDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        tagsDaoConfig = daoConfigMap.get(TagsDao.class).clone();
        tagsDaoConfig.initIdentityScope(type);

        sourceDaoConfig = daoConfigMap.get(SourceDao.class).clone();
        sourceDaoConfig.initIdentityScope(type);

        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        mangaDetailBaseDaoConfig = daoConfigMap.get(MangaDetailBaseDao.class).clone();
        mangaDetailBaseDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        chapterDetailDaoConfig = daoConfigMap.get(ChapterDetailDao.class).clone();
        chapterDetailDaoConfig.initIdentityScope(type);

        mangaFlagDaoConfig = daoConfigMap.get(MangaFlagDao.class).clone();
        mangaFlagDaoConfig.initIdentityScope(type);

        hotSearchDaoConfig = daoConfigMap.get(HotSearchDao.class).clone();
        hotSearchDaoConfig.initIdentityScope(type);

        issueDaoConfig = daoConfigMap.get(IssueDao.class).clone();
        issueDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        // Each DAO receives its scoped config and this session, so every config above must be
        // prepared before the DAOs are built.
        hotsDao = new HotsDao(hotsDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        tagsDao = new TagsDao(tagsDaoConfig, this);
        sourceDao = new SourceDao(sourceDaoConfig, this);
        cacheDao = new CacheDao(cacheDaoConfig, this);
        mangaDetailBaseDao = new MangaDetailBaseDao(mangaDetailBaseDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        chapterDetailDao = new ChapterDetailDao(chapterDetailDaoConfig, this);
        mangaFlagDao = new MangaFlagDao(mangaFlagDaoConfig, this);
        hotSearchDao = new HotSearchDao(hotSearchDaoConfig, this);
        issueDao = new IssueDao(issueDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        // registerDao maps an entity class to a DAO, which the session's generic insert, update,
        // delete and load calls use to find the DAO for an entity of that class.
        registerDao(NamedRecord.class, hotsDao);
        registerDao(ComicRecord.class, historyDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(NamedRecord.class, searchHistoryDao);
        registerDao(NamedRecord.class, tagsDao);
        registerDao(NamedRecord.class, sourceDao);
        registerDao(Cache.class, cacheDao);
        registerDao(TaskRecord.class, mangaDetailBaseDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(ChapterDetail.class, chapterDetailDao);
        registerDao(FlagRecord.class, mangaFlagDao);
        registerDao(HotSearch.class, hotSearchDao);
        registerDao(Issue.class, issueDao);
        registerDao(Category.class, categoryDao);
    }

    /**
     * Each getter returns the same instance on every call for this session's lifetime.
     */
    public HotsDao getHotsDao() {
        return hotsDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public TagsDao getTagsDao() {
        return tagsDao;
    }

    public SourceDao getSourceDao() {
        return sourceDao;
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public MangaDetailBaseDao getMangaDetailBaseDao() {
        return mangaDetailBaseDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public ChapterDetailDao getChapterDetailDao() {
        return chapterDetailDao;
    }

    public MangaFlagDao getMangaFlagDao() {
        return mangaFlagDao;
    }

    public HotSearchDao getHotSearchDao() {
        return hotSearchDao;
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

}
