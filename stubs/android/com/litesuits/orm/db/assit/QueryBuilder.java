// Stand-in for the LiteOrm library (not served by any registry): a query of one entity class.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    final Class<T> clazz;
    String where;
    Object[] whereArgs;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** A condition "column=?" with its one argument. */
    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
