/*
 * Lets the user pick users from a kid's sibling list and link them to that kid. newInstance packs
 * the kid and listener into the arguments, and onCreate reads them back. After the view exists,
 * initViews binds the widgets and wires the button, then loadList queries the sibling users and
 * fills the RecyclerView with a checkable adapter. Ticked users collect in checkList, which
 * enables the button. A click sends their ids in a link mutation, and on status 200 the fragment
 * broadcasts "reloadKid" and notifies the listener.
 */
package com.solvevik.app.bottomSheet.tribe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.solvevik.app.GetSiblingUsersQuery
import com.solvevik.app.LinkKidToUsersMutation
import com.solvevik.app.R
import com.solvevik.app.content.Kid
import com.solvevik.app.content.User
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core

class Member : Fragment() {

    /**
     * Restored from the arguments in onCreate; when the kid or its id is null, nothing is loaded
     * and the button sends nothing.
     */
    var kid: Kid? = null
    var callback: MemberListener? = null

    /**
     * Users currently ticked, in tick order; it is recreated in initViews and decides whether the
     * add button is enabled.
     */
    lateinit var checkList: MutableList<User>

    /* UI Components */
    lateinit var mainView: LinearLayout
    lateinit var loader: ProgressBar
    lateinit var list: RecyclerView
    lateinit var listEmpty: LinearLayout
    lateinit var viewFlipper: ViewFlipper
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var button: MaterialButton

    companion object {
        /**
         * Both values travel through the Bundle as Serializable, which is why MemberListener
         * extends Serializable.
         */
        fun newInstance(kid: Kid?, listener: MemberListener): Member {
            val fragment = Member()
            val args = Bundle(2).apply {
                putSerializable("kid", kid)
                putSerializable("listener", listener)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.kid = arguments?.getSerializable("kid") as Kid?
        this.callback = arguments?.getSerializable("listener") as MemberListener?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before loadList, because loadList and its callbacks use lateinit
        // views that only initViews assigns.
        initViews(view)
        loadList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.list_with_button, container, false)
    }

    private fun showLoader() {
        // ViewFlipper switches by child index, so the loader's index is looked up from the view
        // rather than fixed.
        viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
    }

    internal fun hideLoader() {
        // Shows the list even when no users come back; an empty result is handled by hiding
        // mainView in addListItems.
        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
    }

    private fun initViews(view: View) {
        mainView = view.findViewById(R.id.main)
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(androidx.media.R.id.title)
        loader = view.findViewById(R.id.loader)
        listEmpty = view.findViewById(R.id.list_empty)
        viewFlipper = view.findViewById(R.id.viewFlipper)
        description = view.findViewById(R.id.description)
        view.findViewById<LinearLayout>(R.id.titleView).visibility = View.GONE
        view.findViewById<MaterialCardView>(R.id.card).strokeWidth = 0
        // Rebuilt on every view creation, so ticks from an earlier view are dropped.
        checkList = mutableListOf()
        // This whole setup is skipped when the fragment has no context.
        context?.let {
            description.text = it.getString(R.string.tribe_bs_add_title)
            description.visibility = View.VISIBLE
            button.text = it.getString(R.string.add_member)
            button.isEnabled = false
            button.setOnClickListener {
                // Turned off on click so a second tap cannot send the mutation again; only a later
                // check or uncheck turns it back on.
                button.isEnabled = false
                // Nothing is sent without a kid id, and users whose id is null are dropped by
                // mapNotNull.
                kid?.id?.let { kidId ->
                    addUsersToTribe(checkList.mapNotNull {
                        it.id
                    } , kidId)
                }
            }
            title.visibility = View.GONE
            addDecoration(it)
        }
    }

    @Suppress("NAME_SHADOWING")
    fun addUsersToTribe(userIds: List<String> , kidId: String) {
        // The context is captured before the async call so the callback can use it; the method
        // returns early if the fragment is detached.
        val ctxt = context ?: return
        ApolloHelper.callbackMutation(ctxt, LinkKidToUsersMutation(kidId, userIds), callback = { response->
            if (response?.linkKidToUsers()?.statusCode() == 200) {
                val intentReload = Intent("reloadKid")
                ctxt.sendBroadcast(intentReload)
                this.callback?.onSuccess()
            } else {
                Toast.makeText(ctxt, ctxt.getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }
        })
     }

    private fun loadList() {
        // The loader is shown first, and both the success and the error callback switch back to
        // the list.
        showLoader()
        context?.let { context ->
            kid?.id?.let { kidId ->
                ApolloHelper.callbackQuery(context, GetSiblingUsersQuery(kidId), callback = {
                    hideLoader()
                    it?.kid()?.kidFilteredInfosItem()?.let { infoKid ->
                        val users = Kid.getSiblingUser(infoKid)
                        // A null result from getSiblingUser leaves the view as it is; an empty
                        // list goes on to addListItems, which hides mainView.
                        users?.let { addListItems(it, context) }
                    }
                }, callbackError = {
                    this.hideLoader()
                })
            }
        }
    }


    fun addListItems(listKid: List<User>?, context: Context) {
        // A null or empty list hides the whole main container.
        if (listKid.isNullOrEmpty()) {
            mainView.visibility = View.GONE
        } else {
            mainView.visibility = View.VISIBLE
            // A new adapter is set on each call, while checkList keeps any ticks made before.
            list.adapter = KidUserAdapter(listKid, context, object : OnItemCheckListener {
                override fun onItemCheck(item: User) {
                    checkList.add(item)
                    // For example, after two ticks the size is 2 and the button is enabled; after
                    // both are unticked the size is 0 and it is disabled.
                    button.isEnabled = checkList.size > 0
                }

                override fun onItemUncheck(item: User) {
                    // The removal matches by User equality, taking out the first equal entry.
                    checkList.remove(item)
                    button.isEnabled = checkList.size > 0
                }
            })
            list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        }
    }


    private fun addDecoration(context: Context) {
        val itemDecorator = Core.Companion.DividerItemDecorator(
            context,
            com.solvevik.app.R.color.gray_divider,
            height = 1,
            alpha = 26,
            bottom = true
        )
        list.addItemDecoration(itemDecorator)
    }
}
