/*
 * Room DAO that inserts one FileEntity row and loads every row of the fileentity table.
 */
package com.hyphenate.officeautomation.db_with_room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FileDao {
    @Insert
    fun inserFile(fileEntity: FileEntity)

    @Query("select * from fileentity")
    fun getFileList():List<FileEntity>
}
