// Stand-in for the LiteOrm library (not served by any registry): keeps the entities of each
// class in a list, saved as JSON next to the app's databases (<dbName>.json); conditions of the
// form "column=?" only.
package com.litesuits.orm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private static final Map<String, LiteOrm> OPEN = new LinkedHashMap<>();
    private final File file;
    private final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();
    private long lastId;

    private LiteOrm(DataBaseConfig config) {
        // The database path only names the JSON file beside it; no SQLite database is opened or
        // created there, unlike LiteOrm, which keeps its rows in SQLite.
        File dbFile = config.context.getDatabasePath(config.dbName);
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dbFile.getPath() + ".json");
    }

    public static synchronized LiteOrm newSingleInstance(DataBaseConfig config) {
        String key = config.context.getDatabasePath(config.dbName).getPath();
        LiteOrm orm = OPEN.get(key);
        if (orm == null) {
            orm = new LiteOrm(config);
            OPEN.put(key, orm);
        }
        return orm;
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> rows = tables.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz.getName(), rows);
            load(clazz, rows);
        }
        return rows;
    }

    private void load(Class<?> clazz, List<Object> rows) {
        if (!file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JsonObject all = JsonParser.parseString(new String(data, 0, read, "UTF-8")).getAsJsonObject();
            if (all.has("lastId")) {
                lastId = Math.max(lastId, all.get("lastId").getAsLong());
            }
            JsonElement list = all.get(clazz.getName());
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    rows.add(gson.fromJson(e, clazz));
                }
            }
        } catch (Exception ignored) {
            // an unreadable file starts an empty table
        }
    }

    private void persist() {
        JsonObject all = new JsonObject();
        all.addProperty("lastId", lastId);
        for (Map.Entry<String, List<Object>> e : tables.entrySet()) {
            JsonArray array = new JsonArray();
            for (Object row : e.getValue()) {
                array.add(gson.toJsonTree(row));
            }
            all.add(e.getKey(), array);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gson.toJson(all).getBytes("UTF-8"));
        } catch (Exception ignored) {
            // kept in memory
        }
    }

    private static Field keyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Field columnField(Class<?> clazz, String column) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (f.getName().equals(column) || (col != null && col.value().equals(column))) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private void assignKey(Object entity) throws IllegalAccessException {
        Field key = keyField(entity.getClass());
        if (key != null && key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
            Object v = key.get(entity);
            if (v == null || ((Number) v).longValue() == 0) {
                lastId++;
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(entity, (int) lastId);
                } else {
                    key.set(entity, lastId);
                }
            }
        }
    }

    /** Inserts the entity (or replaces the one with its key); returns its row count change. */
    public synchronized long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        try {
            List<Object> rows = table(entity.getClass());
            assignKey(entity);
            Field key = keyField(entity.getClass());
            if (key != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (String.valueOf(key.get(rows.get(i))).equals(String.valueOf(key.get(entity)))) {
                        rows.set(i, entity);
                        persist();
                        return 1;
                    }
                }
            }
            rows.add(entity);
            persist();
            return 1;
        } catch (IllegalAccessException e) {
            return -1;
        }
    }

    public synchronized int insert(Collection<?> collection) {
        if (collection == null) {
            return -1;
        }
        int n = 0;
        try {
            for (Object entity : collection) {
                if (entity != null) {
                    assignKey(entity);
                    table(entity.getClass()).add(entity);
                    n++;
                }
            }
        } catch (IllegalAccessException e) {
            return -1;
        }
        persist();
        return n;
    }

    public synchronized int delete(Object entity) {
        if (entity == null) {
            return -1;
        }
        List<Object> rows = table(entity.getClass());
        Field key = keyField(entity.getClass());
        int removed = 0;
        try {
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object row = rows.get(i);
                if (row == entity || (key != null && String.valueOf(key.get(row)).equals(String.valueOf(key.get(entity))))) {
                    rows.remove(i);
                    removed++;
                }
            }
        } catch (IllegalAccessException e) {
            return -1;
        }
        persist();
        return removed;
    }

    public synchronized long queryCount(Class<?> clazz) {
        return table(clazz).size();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> query(Class<T> clazz) {
        // The list is new, but its elements are the stored objects themselves, so changing a
        // returned entity changes the table in memory and reaches the file on the next write.
        // LiteOrm builds fresh objects from the database rows.
        return new ArrayList<>((List<T>) (List<?>) table(clazz));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        ArrayList<T> result = new ArrayList<>();
        List<Object> rows = table(builder.getQueryClass());
        String where = builder.getWhere();
        if (where == null) {
            for (Object row : rows) {
                result.add((T) row);
            }
            return result;
        }
        // The clause is cut down to one column name and compared by string form with the first
        // argument only. LiteOrm hands the clause to SQLite, so other operators, AND/OR and
        // further arguments that work there are ignored here.
        String column = where.replace("=?", "").trim();
        Object[] args = builder.getWhereArgs();
        Field f = columnField(builder.getQueryClass(), column);
        if (f == null || args == null || args.length == 0) {
            return result;
        }
        try {
            for (Object row : rows) {
                if (String.valueOf(f.get(row)).equals(String.valueOf(args[0]))) {
                    result.add((T) row);
                }
            }
        } catch (IllegalAccessException e) {
            return result;
        }
        return result;
    }
}
