package com.solvevik.app.activities.kids

import com.solvevik.app.UpdateKidUserMutation

class TribeDetailsUpdateKidUserClosure(private val callback: () -> Unit) : (UpdateKidUserMutation.Data) -> Unit {
    override fun invoke(data: UpdateKidUserMutation.Data) {
       callback()
    }
}
