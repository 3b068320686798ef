/*
 * Room database of FileEntity rows in file.db, reached through a double-checked singleton for the
 * whole process that is built from the application context.
 */
package com.hyphenate.officeautomation.db_with_room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The Room database that holds FileEntity rows through FileDao. */
@Database(entities = [FileEntity::class], version = 1, exportSchema = false)
abstract class FileDatabase : RoomDatabase() {
    abstract fun fileDao(): FileDao

    companion object {
        @Volatile
        private var instance: FileDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): FileDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock keeps two racing threads from both
                // building a database.
                instance ?: Room.databaseBuilder(context.applicationContext, FileDatabase::class.java, "file.db")
                    .build().also { instance = it }
            }
    }
}
