package com.solvevik.app.fragments.kids

internal object SubscriptionKidsLoadProductOnFailureClosure1x1 : Runnable {
    override fun run() {

    }
}
