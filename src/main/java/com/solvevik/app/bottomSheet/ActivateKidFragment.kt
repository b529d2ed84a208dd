/*
 * Builds the page of a bottom sheet that lets a user activate a kid by choosing an offer: a free
 * trial, spare room on the current purchase, or passing on a subscription. Once the view exists,
 * it queries the user's purchase and passes the result to a callback object. loadDraft queries the
 * upsale products for a kid, and constructViews turns those products and the purchase into rows of
 * the RecyclerView. Each row carries an action object that holds this fragment, and the methods
 * those actions can reach end by linking chests, opening payment or subscribing, with reloadKid
 * re-fetching the kid afterwards. The views are lateinit fields set in initViews, so every
 * list-building call depends on onViewCreated having run first.
 */
package com.solvevik.app.bottomSheet

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevik.app.GetMyPurchaseQuery
import com.solvevik.app.LinkChestsToPurchaseMutation
import com.solvevik.app.R
import com.solvevik.app.UpsaleQuery
import com.solvevik.app.fragment.Product
import com.solvevik.app.fragment.Purchase
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.Core.Companion.DividerItemDecorator
import com.solvevik.app.utils.FirebaseProperties

/**
 * kid is the kid being activated, and most flows stop early if it or its ids are null. dialog is
 * the host sheet: its loader is shown during requests, and it is dismissed after a successful
 * payment.
 */
class ActivateKidFragment(
    var kid: Kid? = null,
    var modeActivation: MODE_ACTIVATION? = null,
    var callback: ((kid: Kid) -> Unit)? = null,
    var dialog: CustomBSFragment? = null
) : Fragment() {

    /**
     * Read only by loadProductsPayable, where it allows one extra contact row while the list is
     * below its limit; false by default.
     */
    var showContactField: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before any request starts, so the title and list fields exist by the
        // time results come back.
        initViews(view)
        // No query is sent when the kid has no id or the fragment has no context, and in that case
        // the list stays empty.
        kid?.id?.let { kidId ->
            context?.let { context ->
                dialog?.showLoader()
                Core.getApollo(context)?.query(
                    GetMyPurchaseQuery()
                )?.enqueue(
                    ActivateKidFragmentActivePurchaseCallback(context, kidId, this)
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_activate_kid, container, false)
    }

    /**
     * Sends UpsaleQuery for the given kid and hands the purchase through to the callback object,
     * so the product list and the last purchase arrive together.
     */
    fun loadDraft(kidId: String, purchase: Purchase?, context: Context) {
        Core.getApollo(context)?.query(
            UpsaleQuery(kidId)
        )?.enqueue(
            ActivateKidFragmentLoadDraftClosure(this, context, purchase)
        )
    }

    fun constructViews(
        products: List<UpsaleQuery.Product>,
        purchase: Purchase?,
        context: Context
    ) {
        // Fills the list with this method's rows, so title and list must already be bound.
        title.text = context.getString(R.string.activate_kid_title)
        loadProduct(products, purchase, context, 2)
    }

    /**
     * Replaced by a new list on every loadProduct call; reading it before the first call throws,
     * because it is lateinit.
     */
    lateinit var listProduct: MutableList<ProductExtend>

    private fun loadProduct(
        listProducts: List<UpsaleQuery.Product>,
        lastPurchase: Purchase?,
        context: Context,
        limit: Int? = null
    ) {
        // Rows are added in a fixed order: the trial (if offered), then spare capacity on the
        // current purchase (if any), then the pass row last.
        listProduct = mutableListOf<ProductExtend>()

        // Only the first product whose key is "try_1_month" becomes the trial row; if no product
        // has that key, there is no trial row.
        listProducts.find { it.fragments().product().productKey() == "try_1_month" }?.let { tryMonth ->
            listProduct.add(
                ProductExtend(
                    product = tryMonth.fragments().product(),
                    title = context.getString(R.string.try_1_month_title),
                    desc = context.getString(R.string.try_1_month_desc),
                    price = context.getString(R.string.try_1_month_price),
                    source = null,
                    button = context.getString(R.string.try_1_month_button),
                    callback = ActivateKidFragmentTryMonthAction(
                        tryMonth,
                        this,
                        context
                    )
                )
            )
        }

        // This row appears only while the purchase has fewer linked chests than its product
        // allows. For example, a limit of 3 with 1 chest linked shows 2 remaining.
        lastPurchase?.let { purchase ->
            if (purchase.chests().size < purchase.product().fragments().product().chestsLimit()) {
                val product = com.solvevik.app.content.Product(purchase.product().fragments().product())
                // If no display name can be built for the product, the row is skipped even when
                // room is left.
                product.getNameProduct(context)?.let { nameProduct ->
                    val remainingProducts = product.chestsLimit?.minus(purchase.chests().size)
                    listProduct.add(
                        ProductExtend(
                            purchase.product().fragments().product(),
                            context.getString(R.string.use_subscription_title, nameProduct),
                            context.getString(R.string.use_subscription_desc, remainingProducts),
                            context.getString(R.string.use_subscription_price),
                            null,
                            context.getString(R.string.use_subscription_button),
                            ActivateKidFragmentUseSubscriptionAction(
                                product,
                                purchase,
                                this,
                                context,
                                lastPurchase
                            )
                        )
                    )
                }
            }
        }
        // Added every time, so the list always has at least this one row.
        listProduct.add(
            ProductExtend(
                null,
                context.getString(R.string.pass_kid_subscription_title),
                context.getString(R.string.pass_kid_subscription_desc),
                context.getString(R.string.pass_kid_subscription_price),
                null,
                context.getString(R.string.pass_kid_subscription_button),
                ActivateKidFragmentPassSubscriptionAction(this)
            )
        )
        // A new adapter and layout manager replace whatever list was shown before.
        list.adapter = ProductAdapter(listProduct, context)
        list.layoutManager = LinearLayoutManager(context)
        addDecoration(context)
    }

    private fun loadProductsPayable(
        listProducts: List<UpsaleQuery.Product>,
        lastPurchase: Purchase?,
        context: Context,
        limit: Int = 20
    ): List<ProductExtend> {

        val listProductPayable = mutableListOf<ProductExtend>()
        listProducts.map { it.fragments().product() }
            .filter { it.productKey() != "try_1_month" }
            .sortedWith(ActivateKidFragmentChestsLimitComparator()).forEach { product ->
                if (listProductPayable.size < limit) {
                    val p = com.solvevik.app.content.Product(product)
                    lastPurchase?.let {
                        if (product.chestsLimit() > it.product().fragments().product().chestsLimit()) {
                            p.getNameProduct(context)?.let { title ->
                                listProductPayable.add(
                                    ProductExtend(
                                        product,
                                        context.getString(R.string.re_subscrition_title, title),
                                        context.getString(R.string.re_subscrition_desc),
                                        context.getString(
                                            R.string.re_subscrition_price,
                                            p.getAmount(context)
                                        ),
                                        p.source,
                                        context.getString(R.string.re_subscrition_btn),
                                        ActivateKidFragmentUpgradeSubscriptionAction(
                                            title,
                                            product,
                                            p,
                                            this,
                                            listProductPayable,
                                            limit,
                                            lastPurchase,
                                            context
                                        )
                                    )
                                )
                            }
                        }
                    } ?: run {
                        p.getNameProduct(context)?.let { title ->
                            listProductPayable.add(
                                ProductExtend(
                                    product,
                                    context.getString(R.string.subscrition_title, title),
                                    context.getString(R.string.subscrition_desc),
                                    context.getString(
                                        R.string.subscrition_price,
                                        p.getAmount(context)
                                    ),
                                    p.source,
                                    context.getString(R.string.subscrition_btn),
                                    ActivateKidFragmentSubscribeAction(
                                        p,
                                        product,
                                        this,
                                        listProductPayable,
                                        limit,
                                        lastPurchase,
                                        context
                                    )
                                )
                            )
                        }
                    }
                }
            }
        if (showContactField && listProductPayable.size < limit) {
            listProductPayable.add(
                ProductExtend(
                    null,
                    context.getString(R.string.contact_subscription_title),
                    context.getString(R.string.contact_subscription_desc),
                    null,
                    null,
                    getString(R.string.i18n_FIMEMAV),
                    ActivateKidFragmentContactAction(this, context)
                )
            )
        }
        return listProductPayable
    }

    /**
     * RecycleView Item Decoration
     */
    private fun addDecoration(context: Context) {
        val itemDecorator = DividerItemDecorator(
            context,
            R.color.gray_divider,
            1,
            26,
            true
        )
        list.addItemDecoration(itemDecorator)
    }

    /**
     * Does nothing without a host activity. The payment sheet cannot be dismissed by the user, and
     * only a result carrying a kid id reloads the kid and closes the host sheet.
     */
    internal fun subscribePayment(product: Product) {

        activity?.supportFragmentManager?.let {
            PaymentBs(
                kid,
                product,
                callback = {
                    it?.id?.let {
                        reloadKid(it)
                        dialog?.dismiss()
                    }
                }

            ).apply { isCancelable = false }
                .show(it, PaymentBs::class.java.simpleName)
        }
    }

    /**
     * Links the kid's main chest to the existing purchase.
     */
    internal fun useCurrentSubscription(lastPurchase: Purchase) {

        // The purchase's existing chest ids are copied into a mutable list and the kid's main
        // chest is appended, so the mutation sends the full set. For example, chests [a, b] plus
        // main chest c gives [a, b, c]. There is no check for duplicates: if c is already linked,
        // it is sent twice.
        val listIdsKeys = lastPurchase.chests().map { it.id() }.toMutableList()

        // Without a main chest id or an attached context, no mutation is sent.
        kid?.mainChest?.id?.let {
            context?.let { context ->
                listIdsKeys.add(it)
                Core.getApollo(context)?.mutate(
                    LinkChestsToPurchaseMutation(
                        lastPurchase.id(),
                        listIdsKeys
                    )
                )?.enqueue(
                    ActivateKidFragmentLinkChestsCallback(
                        context,
                        it,
                        this,
                        listIdsKeys,
                        lastPurchase
                    )
                )
            }
        }
    }

    /**
     * Logs the FreeTrial event before subscribing. Because toString on a null user type gives the
     * text "null", the event is still logged when the kid user is missing.
     */
    internal fun subscribeTryMonth(product: Product) {

        context?.let { context ->
            FirebaseProperties.logEvent(
                context,
                FirebaseProperties.Companion.CustomEvent.FreeTrial,
                kid?.getCurrentKidUser(context)?.kidUserType.toString()
            )

            // Subscribes using only the product id, with null as the third argument. The failure
            // handler is passed before the success handler, and both receive this fragment and the
            // product.
            GraphQL().subscribe(
                Core.getApollo(context),
                product.id(),
                null,
                ActivateKidFragmentTryMonthFailed(context, this, product),
                ActivateKidFragmentTryMonthSubscribed(context, this, product)
            )
        }
    }

    /**
     * Shows the loader, then broadcasts a "reloadKid" intent before the fetch result is known, so
     * receivers hear of the reload as soon as it starts.
     */
    fun reloadKid(id: String) {
        dialog?.showLoader()
        context?.let {
            it.sendBroadcast(Intent("reloadKid"))
            // The result goes to one of two handlers, a failure handler or a success handler, and
            // each handler holds the context, this fragment and the kid id.
            GraphQL().fetchKid(
                it,
                id,
                ActivateKidFragmentKidReloadFailed(it, this, id),
                ActivateKidFragmentKidReloaded(it, this, id)
            )
        }
    }

    private lateinit var title: TextView
    private lateinit var list: RecyclerView
    lateinit var infoPurchase: TextView

    private fun initViews(itemView: View) {
        title = itemView.findViewById(R.id.title)
        // The intro ends with two line breaks, and span then adds a space before the bold part.
        val text = "${getString(R.string.i18n_CHAVIBIK)}\n\n"
        itemView.findViewById<TextView>(R.id.features).text = span(
            text,
            getString(R.string.i18n_RIPISSIP)
        )
        list = itemView.findViewById(R.id.list)
    }

    /**
     * Joins the intro and cgv with a single space and bolds the first match of cgv. For example,
     * intro "Ab\n\n" with cgv "Terms" gives "Ab\n\n Terms" with bold from index 5 to 10. If cgv
     * also appears inside the intro, the bold lands on that earlier match instead.
     */
    private fun span(textIntro: String, cgv: String): SpannableString {
        val text = "$textIntro $cgv"
        val spannable = SpannableString(text)

        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            text.indexOf(cgv),
            text.indexOf(cgv) + cgv.length,
            0
        )
        return spannable
    }
}
