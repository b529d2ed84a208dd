package com.solvevik.app.fragments.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.solvevik.app.R

/** Header of the "my subscription" card, above the kids the plan covers. */
class HeaderSubscription : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.header_subscription, container, false)
}
