/*
 * Builds a kids' subscription screen with a header, an add-kid panel and a product list inside a
 * ViewFlipper. Once the view is inflated, initViews fills the header, adds the panel and starts
 * loading. load asks for the user's active purchase, then always goes on to loadProduct, passing
 * that purchase or null after a failure. The products response goes to
 * SubscriptionKidsProductsCallback, which holds this fragment and the purchase, and loadList shows
 * products through an adapter that also receives the purchase.
 */
package com.solvevik.app.fragments.kids

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.android.material.button.MaterialButton
import com.solvevik.app.GetMyPurchaseQuery
import com.solvevik.app.ProductsQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.bottomSheet.AddKidBS
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.utils.Core

/**
 * The callback is optional: when it is null, a kid added through the sheet changes nothing on this
 * screen.
 */
class SubscriptionKids(var callback: (() -> Unit)? = null) : Fragment() {
    lateinit var list: RecyclerView
    lateinit var loader: ProgressBar
    lateinit var viewFlipper: ViewFlipper
    lateinit var title: TextView
    lateinit var description: TextView
    private lateinit var advancedView: LinearLayout
    lateinit var button: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.list_with_button, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        button = view.findViewById(R.id.button)
        list = view.findViewById(R.id.list)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        loader = view.findViewById(R.id.loader)
        advancedView = view.findViewById(R.id.advanced_view)
        viewFlipper = view.findViewById(R.id.viewFlipper)

        // All setup and loading run only while a context is attached; without one, the views keep
        // their inflated state and no query is sent.
        context?.let { context ->
            button.visibility = View.GONE
            title.text = context.getString(R.string.subscriptionkids_title)
            description.typeface = Typeface.DEFAULT_BOLD
            description.text = context.getString(R.string.subscriptionkids_description)
            description.visibility = View.VISIBLE
            advancedView.visibility = View.VISIBLE
            val inflater: LayoutInflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.free_subscription, advancedView, false)
            // Opens the add-kid sheet and notifies the caller once a kid was added
            v.findViewById<MaterialButton>(R.id.login).setOnClickListener {
                this.activity?.supportFragmentManager?.let {
                    // The sheet is only shown when the fragment has an activity, so a click while
                    // detached does nothing.
                    AddKidBS("") { callback?.invoke() }.show(it, "addKid")
                }
            }
            advancedView.addView(v)
            addDecoration(context)
            load(context)
        }
    }

    fun showLoader() {
        // Picking the child by index lets the flipper switch views whatever their order in the
        // layout.
        viewFlipper.displayedChild = viewFlipper.indexOfChild(loader)
    }

    fun hideLoader() {
        viewFlipper.displayedChild = viewFlipper.indexOfChild(list)
    }

    fun load(context: Context) {
        // The application context must be a SolveVik or the cast throws; if its appolo is null, no
        // query runs and the screen stays as it is.
        val appolo = (context.applicationContext as SolveVik).appolo
        val appoloCall = appolo?.query(GetMyPurchaseQuery())
        appoloCall?.enqueue(object :
            ApolloCall.Callback<GetMyPurchaseQuery.Data>() {
            override fun onFailure(e: ApolloException) {
                // A failed purchase lookup still loads products, just without a purchase. Posting
                // to the main looper moves the follow-up onto the main thread.
                Handler(context.mainLooper).post { loadProduct(context) }
            }

            override fun onResponse(response: Response<GetMyPurchaseQuery.Data>) {
                Handler(context.mainLooper).post {
                    // Any missing link in this chain yields a null purchase, which is handled the
                    // same way as having no purchase.
                    val purchase = response.data()?.whoami()?.activePayablePurchase()?.fragments()?.purchase()
                    loadProduct(context, purchase)
                }
            }

        })
    }

    fun loadProduct(context: Context, purchase: Purchase? = null) {
        val appolo = (context.applicationContext as SolveVik).appolo
        val appoloCall = appolo?.query(ProductsQuery())
        appoloCall?.enqueue(SubscriptionKidsProductsCallback(this, context, purchase))
    }

    fun getActivityFromContext(c: Context): AppCompatActivity? {
        var context = c
        // Walks down the wrapper chain, for example from a theme wrapper to the activity inside
        // it, and stops with null once it reaches a context that is not a wrapper.
        while (context is ContextWrapper) {
            if (context is AppCompatActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
    
    fun loadList(listProduct: List<ProductSubscriptionKids>, context: Context, purchase: Purchase?) {
        // Each call replaces the adapter, so the list shows only the latest products.
        this.list.adapter = SubscriptionAdapter(listProduct, context, purchase)
        list.layoutManager = LinearLayoutManager(context)
    }

    private fun addDecoration(context: Context) {
        val itemDecorator =
            Core.Companion.DividerItemDecorator(
                context,
                R.color.gray_divider,
                1,
                26,
                true
            )
        // Runs once from initViews; adding it again would draw each divider twice.
        list.addItemDecoration(itemDecorator)
    }
}
