/*
 * Opens the app's SQLite file through SQLiteOpenHelper and hands out one FileDao, built lazily on
 * it. onCreate creates file_record only when the file is first made. getInstance reuses the helper
 * while the application context stays the same.
 */
package com.xd.camera.llusorybeauty.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.xd.camera.llusorybeauty.app.HMMyApplication

/** The app's database (platform SQLite): one table of saved documents. */
class AppDatabase private constructor(private val appContext: Context) : SQLiteOpenHelper(appContext, NAME, null, 1) {
    /**
     * The qualified name points to the class, not to the FileDao() method of the same name.
     */
    private val fileDao by lazy { com.xd.camera.llusorybeauty.dao.FileDao(this) }

    fun FileDao(): FileDao = fileDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${FileDao.TABLE} (id INTEGER PRIMARY KEY AUTOINCREMENT, isFolder INTEGER NOT NULL, " +
                "title TEXT, creatTime INTEGER NOT NULL, level INTEGER NOT NULL, type INTEGER NOT NULL, " +
                "cardType TEXT NOT NULL, images TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val NAME = "hm_camera.db"
        private var instance: AppDatabase? = null

        /** One database per application context (a test's new application gets its own). */
        @Synchronized
        fun getInstance(): AppDatabase {
            val context = HMMyApplication.CONTEXT
            // === compares identity: the same application object returns the cached helper, and
            // any other object builds and caches a new one.
            instance?.let { if (it.appContext === context) return it }
            return AppDatabase(context).also { instance = it }
        }
    }
}
