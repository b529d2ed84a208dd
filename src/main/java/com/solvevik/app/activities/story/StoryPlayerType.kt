/*
 * Kinds of player page, each paired with a fixed integer code.
 */
package com.solvevik.app.activities.story

enum class StoryPlayerType(val type: Int) {
    type_video(1),
    type_intro(2),
    type_conclusion(3)
}
