package com.hyphenate.officeautomation.db_with_room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A file the app keeps a record of: its name and where it lies. */
@Entity
data class FileEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val path: String
)
