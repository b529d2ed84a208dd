package com.solvevik.app.fragments

import com.solvevik.app.graphql.GraphQL

/** Fills the kids' lists with the answer of KidsSupervisedOrNotQuery, on the main thread. */
internal class KidsSupervisedListsFillTask(
    private val outer: KidsSupervisedLoaded,
    private val data: GraphQL.KidsSuperVised?
) : Runnable {
    /**
     * Both main lists receive the same data. The waiting and refused sections are filled by
     * loadOthers.
     */
    override fun run() {
        outer.kids.listSupervisor?.loadList(outer.context, data)
        outer.kids.listNotSupervisor?.loadList(outer.context, data)
        outer.kids.loadOthers(data)
    }
}
