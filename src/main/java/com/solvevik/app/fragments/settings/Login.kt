/*
 * Shows a login screen whose button opens the NewLoginBS bottom sheet. When the sheet's listener
 * reports success, the optional callback given to the constructor runs. Both the sheet and the
 * image load need the fragment to be attached to a context and activity.
 */
package com.solvevik.app.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.solvevik.app.R
import com.google.android.material.button.MaterialButton
import com.solvevik.app.bottomSheet.LoginListener
import com.solvevik.app.bottomSheet.NewLoginBS
import com.solvevik.app.utils.Core

class Login(var callback: (() -> Unit)? = null) : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(v: View) {
        v.findViewById<MaterialButton>(R.id.btn_login).setOnClickListener {
            context?.let { ctx ->
                activity?.let { act ->
                    val newLogin = NewLoginBS.newInstance(object : LoginListener {
                        override fun onSuccess() {
                            // With a null callback, a successful login is silently ignored here.
                            callback?.let { it() }
                        }
                    })
                    // The sheet goes on the activity's fragment manager, tagged with its class's
                    // simple name.
                    newLogin.show(act.supportFragmentManager, NewLoginBS::class.java.simpleName)
                }
            }
        }
        // The image is loaded once per view creation, and only while attached.
        context?.let { ctx ->
            Core.loadImage(ctx, "adulte", null, v.findViewById<ImageView>(R.id.image))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login, container, false)
    }
}
