package com.solvevik.app.bottomSheet

import android.os.Bundle
import android.view.View
import com.solvevik.app.bottomSheet.parentalegate.ParentaleGate

/** The parental gate's sheet: the gate itself is ParentaleGate. */
class ParentaleGateBSNew : CustomBSFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addFragmentToContent(ParentaleGate.newInstance())
    }
}
