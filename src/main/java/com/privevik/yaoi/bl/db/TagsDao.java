package com.privevik.yaoi.bl.db;

/** The "tags" table holds NamedRecord rows, stored and read as SearchHistoryDao does. */
public class TagsDao extends SearchHistoryDao {

    public static final String TABLENAME = "tags";

    /**
     * Properties of entity NamedRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = SearchHistoryDao.Properties.Id;
        public final static org.greenrobot.greendao.Property Name = SearchHistoryDao.Properties.Name;
    }

    public TagsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
