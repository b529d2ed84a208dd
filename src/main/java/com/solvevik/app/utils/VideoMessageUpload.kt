/*
 * Mutable holder of a string list, story and kid IDs, an EnumVideoMessage category, a nullable
 * date and an upload flag, and it is not Serializable.
 */
package com.solvevik.app.utils

import com.solvevik.app.type.EnumVideoMessage

class VideoMessageUpload(var listMainChest: List<String>, var storyId: String, var category: EnumVideoMessage, var currentDate: String?, var kidId: String, var isUpload : Boolean) {
}
