/*
 * Fragment showing a kid's content card, with its texts built around the kid's first name.
 * onCreateView inflates the layout. onViewCreated then calls initView, which looks up each
 * lateinit view and only afterwards calls load; calling load before initView would read
 * uninitialized properties. Tapping the main view opens KidStoriesDetails with the kid attached.
 */
package com.solvevik.app.fragments.kids

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.kids.KidStoriesDetails
import com.solvevik.app.content.Kid
import java.io.Serializable

class MyContent(
    var kid: Kid? = null,
    var supervisor: Boolean? = null
) : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    lateinit var mainView: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var hint: TextView
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var warning: LinearLayout
    lateinit var subscribe_warning: TextView
    lateinit var btn_subscribe: MaterialButton
    private fun initView(v: View) {
        hint    = v.findViewById(R.id.hint)
        title   = v.findViewById(R.id.title)
        subtitle =  v.findViewById(R.id.subtitle)
        viewFlipper = v.findViewById(R.id.viewFlipper)
        mainView = v.findViewById(R.id.main_view)
        warning = v.findViewById(R.id.warning)
        subscribe_warning = v.findViewById(R.id.subscribe_warning)
        btn_subscribe = v.findViewById(R.id.btn_subscribe)
        load()
    }

    fun load(){
        // Returns without doing anything when the fragment has no context, for example when it is
        // not attached.
        val context = context ?: return
        // Switches the flipper to the child that is mainView, whichever child was showing before.
        viewFlipper.displayedChild = viewFlipper.indexOfChild(mainView)
        mainView.setOnClickListener {
            val intent = Intent(this@MyContent.context, KidStoriesDetails::class.java)
            // The kid travels under the key "kid", cast to Serializable so it fits the Intent
            // extra; a null kid is passed as null.
            intent.putExtra("kid", kid as Serializable?)
            startActivity(intent)
        }
        hint.text = context.getString(R.string.kid_activate_title, kid?.firstname)
        // Only an explicit true picks the supervisor title; false and null both take the other
        // branch, and the subtitle is hidden either way.
        if (supervisor == true) {
            title.text =
                context.getString(R.string.title_mycontent_supervisor, kid?.firstname)
            subtitle.visibility = View.GONE
        } else {
            title.text = context.getString(R.string.title_mycontent, kid?.firstname)
            subtitle.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_content, container, false)
    }
}
