/*
 * A configurable fragment that shows a titled list inside a view flipper, with an optional
 * description, action button, hand-shake animation and embedded child fragment, all driven by its
 * constructor properties. onCreateView inflates the layout, then onViewCreated calls initViews,
 * which binds the lateinit views and applies each property once. showLoader and hideLoader switch
 * the flipper between the progress bar and the list, so they must only be called after
 * onViewCreated has bound the views. Properties changed after the view is built are not applied
 * again.
 */
package com.solvevik.app.fragments.subscriptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.solvevik.app.R
import com.solvevik.app.activities.subscription.KidsMyPurchaseAdapter
import com.solvevik.app.utils.Core

class Subscription(
   var titleCard: String? = null,
   var desc: String? = null,
   var buttonTitle: String? = null,
   var adapterList: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null,
   var callback: (() -> Unit)? = null,
   var showHandShaked: Boolean? = null,
   var fragment: Fragment? = null,
) : Fragment() {
   /**
    * All view fields are bound in initViews; reading any of them earlier throws
    * UninitializedPropertyAccessException.
    */
   lateinit var button: MaterialButton
   lateinit var list: RecyclerView
   lateinit var title: TextView
   lateinit var loader: ProgressBar
   lateinit var messageEmpty: TextView
   lateinit var listEmpty: LinearLayout
   lateinit var emptyIcon: ImageView
   lateinit var viewFlipper: ViewFlipper
   lateinit var description: TextView
   lateinit var advancedView: LinearLayout

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.list_with_button, container, false)

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      initViews(view)
   }

   /**
    * The child is found by indexOfChild rather than a fixed index, so the order of children in the
    * layout does not matter.
    */
   fun showLoader() {
      viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
   }

   fun hideLoader() {
      viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
   }

   private fun initViews(view: View) {
      // view ids
      button = view.findViewById(R.id.button)
      list = view.findViewById(R.id.list)
      title = view.findViewById(R.id.title)
      loader = view.findViewById(R.id.loader)
      listEmpty = view.findViewById(R.id.list_empty)
      viewFlipper = view.findViewById(R.id.viewFlipper)
      description = view.findViewById(R.id.description)
      advancedView = view.findViewById(R.id.advanced_view)
      emptyIcon = view.findViewById(R.id.emptyIcon)
      messageEmpty = view.findViewById(R.id.message_empty)
      val hand = view.findViewById<LottieAnimationView>(R.id.hand_shake)
      // When the fragment has no context, none of the configuration below runs and the views keep
      // their layout defaults.
      context?.let { ctx: Context ->
         if (!desc.isNullOrEmpty()) {
            description.visibility = View.VISIBLE
            description.text = desc
         } else {
            description.visibility = View.GONE
         }
         if (!buttonTitle.isNullOrEmpty()) {
            button.visibility = View.VISIBLE
            button.text = buttonTitle
            // callback is read at click time, so a callback assigned after the view was built is
            // still the one invoked.
            button.setOnClickListener(object : View.OnClickListener {
               override fun onClick(p0: View?) {
                  callback?.invoke()
               }
            })
         } else {
            button.visibility = View.GONE
         }
         title.text = titleCard
         // Only a KidsMyPurchaseAdapter gets empty-state handling: with zero items it is not
         // attached, and the flipper shows listEmpty with its message hidden. Any other adapter,
         // or null, is attached directly.
         when (adapterList) {
            is KidsMyPurchaseAdapter -> {
               val size = adapterList?.itemCount ?: 0
               if (size > 0) {
                  list.adapter = adapterList
                  list.layoutManager =
                     LinearLayoutManager(ctx)
               } else {
                  messageEmpty.visibility = View.GONE
                  emptyIcon.setImageResource(R.drawable.etat_vide_ours)
                  viewFlipper.displayedChild =
                     viewFlipper.indexOfChild(listEmpty)
                  list.layoutManager =
                     LinearLayoutManager(ctx)
               }
            }

            else -> {
               list.adapter = adapterList
               list.layoutManager =
                  LinearLayoutManager(ctx)
            }
         }
         // showHandShaked is nullable, so null behaves like false and the animation stays in its
         // layout state.
         if (showHandShaked == true) {
            hand.visibility = View.VISIBLE
            hand.playAnimation()
         }
         // The child fragment is placed inside advancedView, which is made visible first.
         if (fragment != null) {
            advancedView.visibility = View.VISIBLE
            addFragment(fragment!!, advancedView.id)
         }
         addDecoration(ctx)
      }
   }


   /**
    * replace drops whatever fragment the container held, and commitAllowingStateLoss lets the
    * commit go ahead even after state has been saved.
    */
   private fun addFragment(fragment: Fragment, id: Int) {
      val ft = childFragmentManager.beginTransaction()
      ft.replace(id, fragment)
      ft.commitAllowingStateLoss()
   }

   /**
    * Each onCreateView inflates a fresh RecyclerView, so this decoration is added once per view
    * instance.
    */
   private fun addDecoration(context: Context) {
      // add decoration to the list
      val dividerItemDecoration = Core.Companion.DividerItemDecorator(
         context,
         R.color.gray_divider,
         1,
         26,
         true
      )
      list.addItemDecoration(dividerItemDecoration)
   }
}
