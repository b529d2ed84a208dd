package com.solvevik.app.activities.kids

import com.solvevik.app.KidByIdQuery

/** A new member was accepted or refused: the kid's page is loaded again. */
internal class KidDetailsNewMembersAnswered(
    private val callback: KidDetailsGetKidDetailsClosure, private val k: KidByIdQuery.Data?
): () -> Unit {

    /**
     * Runs the whole load again, starting from the subscription query.
     */
    override fun invoke() {
        callback.activity.load()
    }
}
