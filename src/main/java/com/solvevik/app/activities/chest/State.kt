/*
 * Lists the chest's recording and playback states, each paired with a string value.
 */
package com.solvevik.app.activities.chest

enum class State(var state: String) {
    Closed("closed"),
    Opened("opened"),
    StartRecord("startRecord"),
    EndRecord("endRecord"),
    VideoTaken("videoTaken"),
    StartPlayer("videoPlay"),
    StopPlayer("videoStop")
}
