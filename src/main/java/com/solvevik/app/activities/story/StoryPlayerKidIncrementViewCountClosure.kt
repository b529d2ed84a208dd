package com.solvevik.app.activities.story

import com.solvevik.app.IncrementViewCountMutation

object StoryPlayerKidIncrementViewCountClosure : ((IncrementViewCountMutation.Data) -> Unit) {
    override fun invoke(it: IncrementViewCountMutation.Data) {
        // Nothing to do once the view count has been incremented
    }
}
