/*
 * Wraps one LiteOrm database file that every store shares, and makes each persistence call a no-op
 * when that database could not be opened. The database handle and the context are static, so
 * ConfigStore, EventReportStore, PvReportStore and the holder singleton all use the same handle.
 * Each construction runs initDatabase again and replaces the handle. getInstance records a context
 * only if none was set, then returns the holder instance, which is built from that context on
 * first access.
 */
package com.jd.jr.autodata.storage.db;

import android.content.Context;

import com.jd.jr.autodata.core.logger.Logger2;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.DataBaseConfig;

import java.util.Collection;
import java.util.List;

public class BaseStore<T> {
    private static BaseStore instance;
    /**
     * Null when opening failed; every method below checks it before use.
     */
    protected static LiteOrm database;
    private static Context context;
    private static final String DB_NAME = "qidian_config.db";
    private static final int DB_VERSION = 1;

    protected BaseStore(Context context) {
        this.context = context;
        initDatabase();
    }

    /**
     * Only the first non-null context is kept, and it must arrive before the holder is first
     * touched, because INSTANCE is built from it once.
     */
    public static BaseStore getInstance(Context context) {
        if (BaseStore.context == null && context != null) {
            BaseStore.context = context;
        }
        return InstanceHolder.INSTANCE;
    }

    private void initDatabase() {
        DataBaseConfig config;
        config = new DataBaseConfig(context, DB_NAME);
        config.debugged = false;
        config.dbVersion = DB_VERSION;
        config.onUpdateListener = null;
        try {
            database = LiteOrm.newSingleInstance(config);
        } catch (Exception e) {
            database = null;
        }
        Logger2.log("======initDBConfig=======");
    }

    public void save(T entity) {
        if (database != null) {
            database.save(entity);
        }
    }

    /**
     * Returns LiteOrm's insert count, or -1 when there is no database, so that case differs from
     * inserting nothing.
     */
    public int saveAll(Collection<T> collection) {
        if (database != null) {
            return database.insert(collection);
        }
        return -1;
    }

    public void delete(T entity) {
        if (database != null) {
            database.delete(entity);
        }
    }

    public int count(Class clazz) {
        if (database != null) {
            return (int) database.queryCount(clazz);
        }
        return 0;
    }

    /**
     * Returns null, not an empty list, when the database is missing.
     */
    public List<T> queryAll(Class clazz) {
        if (database != null) {
            return (List<T>) database.query(clazz);
        }
        return null;
    }


    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<T> clazz, String key, String value[]) {
        if (database != null) {
            // Builds "key=?" and binds value to the placeholder; for example, key "type" with
            // value {"1"} selects rows where type is 1.
            return database.query(new QueryBuilder<T>(clazz).where(key + "=?", value));
        }
        return null;
    }

    private static class InstanceHolder {
        private static final BaseStore INSTANCE = new BaseStore(context);
    }

}
