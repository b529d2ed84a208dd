package com.solvevik.app.activities.kids

object TribeDetailsLoadClosure1x1x1x10x1x2 : () -> Unit {
    override fun invoke() {}
}
