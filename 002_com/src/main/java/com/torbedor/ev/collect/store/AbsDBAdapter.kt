/*
 * Keeps one nullable SQLiteDatabase handle, mDB, which subclasses set up and release through init,
 * open and close, and passes table setup, inserts, updates, deletes, queries and transactions on
 * to it. While mDB is null, most methods skip the database and return a neutral value: false, 0,
 * -1 or null. Some wrappers log and swallow exceptions, while update, insert, query and rawQuery
 * let them reach the caller. The generateCreateTableSql builders produce statement text that
 * createTable then runs. Transactions need the usual call order: beginTransaction, then
 * setTransactionSuccessful, then endTransaction.
 */
package com.torbedor.ev.collect.store

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

import com.torbedor.utils.LOG
import com.torbedor.utils.Util

/**
 * 数据库抽象接口
 *
 */
abstract class AbsDBAdapter {
    var mDB: SQLiteDatabase? = null

    /**
     * Pairs a column name with its SQL type text; the builders append both as "name type" exactly
     * as given.
     */
    class Field {
        var FieldName: String // 字段名
        var FieldType: String // 字段类型

        constructor(fieldName: String, fieldType: String) {
            FieldName = fieldName
            FieldType = fieldType
        }
    }

    // 打开或者创建数据库
    abstract fun init()

    // 打开数据库
    abstract fun open()

    // 关闭数据库连接
    abstract fun close()

    // 是否打开数据库
    fun isOpen(): Boolean {
        if (mDB != null && mDB!!.isOpen) {
            return true
        }
        return false
    }

    // sql语句
    fun execSQL(sql: String?): Boolean {
        try {
            if (mDB != null) {
                mDB!!.execSQL(sql)
                return true
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
        return false
    }

    // 带占位符的sql语句
    fun execSQL(sql: String?, objs: Array<Any?>?) {
        try {
            if (mDB != null) {
                mDB!!.execSQL(sql, objs)
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    // 创建数据表
    fun createTable(sql: String?) {
        execSQL(sql)
    }

    // 删除一张表
    fun drop(tableName: String?) {
        // "if exists" means dropping a table that is not there does nothing.
        val sql = "drop table if exists $tableName"
        execSQL(sql)
    }

    // where 条件语句占位符指定的值
    fun delete(table: String?, whereClause: String?, whereArgs: Array<String?>?): Int {
        var ret = 0
        if (mDB != null) {
            try {
                ret = mDB!!.delete(table, whereClause, whereArgs)
            } catch (e: Exception) {
                LOG.e(e)
            }
        }
        return ret
    }

    // where 条件语句占位符指定的值   values 通过ContentValues.put方法传递参数名与参数值
    fun update(
        table: String?,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String?>?
    ): Int {
        // Has no try block, so SQLite errors reach the caller; 0 means either no handle or no
        // matching rows.
        return if (mDB != null) mDB!!.update(table, values, whereClause, whereArgs) else 0
    }

    // 该表中添加 键值对 先将要添加到数据库的值 通过ContentValues.put方法传递
    fun insert(table: String?, nullColumnHack: String?, values: ContentValues?): Long {
        // -1 with no handle matches the value SQLiteDatabase.insert gives for a failed insert, so
        // callers test one value.
        return if (mDB != null) mDB!!.insert(table, nullColumnHack, values) else -1
    }

    // 查询一组 where 是条件语句占位符  selectionArgs是占位符实际值
    fun query(
        table: String?,
        columns: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): Cursor? {
        var ret: Cursor? = null
        // Checks isOpen rather than only null, so a handle that has been closed gives null instead
        // of throwing.
        if (isOpen()) {
            ret = mDB!!.query(
                table,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy
            )
        }
        return ret
    }

    // 查询一组 selectionArgs是占位符实际值
    fun rawQuery(sql: String?, selectionArgs: Array<String?>?): Cursor? {
        // Exceptions propagate here; execRawQuery is the variant that logs them and returns null.
        // Callers own and must close the cursor.
        return if (mDB != null) mDB!!.rawQuery(sql, selectionArgs) else null
    }

    // 执行sql
    fun execRawQuery(sql: String?): Cursor? {
        try {
            if (mDB != null) {
                return mDB!!.rawQuery(sql, null)
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
        return null
    }

    // 开启数据库事务
    fun beginTransaction() {
        try {
            if (mDB != null) {
                mDB!!.beginTransaction()
            }
        } catch (e: Throwable) {
            LOG.e(e)
        }
    }

    // 设置数据库事务为成功
    fun setTransactionSuccessful() {
        try {
            if (mDB != null) {
                mDB!!.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    // 结束数据库事务
    fun endTransaction() {
        try {
            if (mDB != null) {
                mDB!!.endTransaction()
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    // 是否存在一张表
    fun isTBExist(tbName: String): Boolean {
        // -1 stays as the result if the query fails, which maps to false below.
        var count = -1
        var cursor: Cursor? = null
        try {
            cursor = rawQuery(
                "select count(*) from sqlite_master where type == ? and name == ?",
                arrayOf("table", tbName)
            )
            // With no handle, rawQuery gives null and this dereference throws; the catch logs it
            // and the method reports false.
            if (cursor!!.moveToNext()) {
                count = cursor.getInt(0)
            }
        } catch (e: Exception) {
            LOG.e(e)
        } finally {
            Util.close(cursor)
        }
        return if (count <= 0) {
            false
        } else {
            true
        }
    }

    @Throws(SQLException::class)
    fun compileStatement(sql: String?): SQLiteStatement? {
        // When no handle is held, init() runs first so the subclass can assign mDB before the
        // statement is compiled.
        if (mDB != null) {
            return mDB!!.compileStatement(sql)
        } else if (!isOpen()) {
            init()
            return mDB!!.compileStatement(sql)
        }
        return null
    }

    companion object {
        const val TAG = "AbsDBAdapter"

        // 拼接 数据主干表 create table if not exists tablename(参数1 类型,参数2 类型)
        fun generateCreateTableSql(tableName: String?, fields: List<Field?>): String {
            val sql = StringBuilder()
            sql.append("create table if not exists ")
            sql.append(tableName)
            sql.append(" (")
            val n = fields.size
            for (i in 0 until n) {
                val field = fields[i]
                if (field != null) {
                    sql.append(field.FieldName).append(" ").append(field.FieldType)
                    // The comma goes after every field that another field follows.
                    if (fields.subList(i + 1, n).any { it != null }) {
                        sql.append(",")
                    }
                }
            }
            sql.append(");")
            LOG.D(TAG, "generateCreateTableSql: $sql")
            return sql.toString()
        }
    }

    // 拼接带主键的建表语句
    fun generateCreateTableSql(
        tableName: String?,
        fields: List<Field?>,
        vararg primaryKey: String
    ): String {
        val sql = StringBuilder()
        sql.append("create table if not exists ")
        sql.append(tableName)
        sql.append(" (")
        val n = fields.size
        var i = 0
        while (i < n) {
            val field = fields[i]
            if (field != null) {
                sql.append(field.FieldName).append(" ").append(field.FieldType)
                if (fields.subList(i + 1, n).any { it != null }) {
                    sql.append(",")
                }
            }
            ++i
        }
        // For example, keys "id" and "name" add ",primary key (id,name)" after the columns. The
        // first pass reads comma as 0, so no separator goes before the first key.
        if (primaryKey.size > 0) {
            sql.append(",primary key (")
            var comma = 0
            for (s in primaryKey) {
                if (comma++ != 0) {
                    sql.append(",")
                }
                sql.append(s)
            }
            sql.append(")")
        }
        sql.append(");")
        return sql.toString()
    }
}
