/*
 * Holds the mutable state of one player page: a required type, with an optional sequence and kid
 * that default to null.
 */
package com.solvevik.app.activities.story

import com.solvevik.app.models.Kid
import com.solvevik.app.models.Sequence

data class StoryPlayerPage(var currentSequence: Sequence? = null,
                           var kid : Kid? = null,
                           var type: StoryPlayerType)
