/*
 * Supplies a callback that takes an increment-view-count mutation result, which may be null, and
 * discards it.
 */
package com.solvevik.app.activities.story

import com.solvevik.app.IncrementViewCountMutation

/**
 * Being a stateless object, one shared instance can be passed wherever this function type is
 * expected.
 */
object StoryPublicPlayerIncrementViewCountClosure : (IncrementViewCountMutation.Data?) -> Unit {
    override fun invoke(data: IncrementViewCountMutation.Data?) {
        // Do nothing, don't care
    }
}
