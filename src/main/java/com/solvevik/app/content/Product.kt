/*
 * Wraps a fetched product as a serializable value and derives display data from it. The
 * constructor copies each field from an optional fragment Product, and the other methods read
 * mainly productKey and amount. From these they choose a drawable, a fixed constant name, a
 * localized name or a block of intro text, and format the price in the device's current locale.
 * getIntroObj reuses getNameProduct for its title, so both must know the same keys. Keys outside
 * the known set fall back to a default image, an empty or null name, or no intro.
 */
package com.solvevik.app.content

import android.content.Context
import android.os.Build
import com.solvevik.app.R
import java.io.Serializable
import java.text.NumberFormat

class Product : Serializable {
    var id: String?
    var chestsLimit: Int?
    var productType: String?
    var reference: String?
    var source: String?
    var productKey: String?
    var description: String?
    var amount: Double?

    constructor(product: com.solvevik.app.fragment.Product?) {
        // A null fragment leaves every field null, which the later methods treat as an unknown
        // product.
        this.id = product?.id()
        this.chestsLimit = product?.chestsLimit()
        this.productType = product?.productType()
        this.reference = product?.reference()
        this.source = product?.source()
        this.productKey = product?.productKey()
        this.description = product?.description()
        this.amount = product?.amount()
    }

    // Only these product ids require a payment
    fun isPayable(): Boolean {
        // A null id becomes the text "null" and so is never payable; an id of "12" is found at
        // index 3, so the check is true.
        return listOf("11", "21", "12", "13", "14")
            .indexOf(this.id.toString()) > -1
    }

    fun getAmount(context: Context): String {
        // From API level N onward the first of the configuration's locales is used; older versions
        // read the single configuration locale.
        var format: NumberFormat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val configuration = context.resources
                .configuration
            format = NumberFormat.getCurrencyInstance(configuration.locales[0])
        } else {
            format = NumberFormat
                .getCurrencyInstance(context.resources.configuration.locale)
        }
        // amount is nullable, so the call goes through the Object overload, which throws for null;
        // the catch turns that into an empty string. With an amount of 9.99 and a US locale, the
        // result is "$9.99".
        try {
            return format.format(amount)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * A null or unknown key falls through to the same trial-offer drawable that "try_1_month" maps
     * to.
     */
    fun getImageProduct(): Int {
        if (productKey != null) {
            when (productKey) {
                "stripe_1_kid_subscription" -> {
                    return R.drawable.abo_1
                }
                "try_1_month" -> {
                    return R.drawable.offre_essai
                }
                "stripe_2_kids_subscription" -> {
                    return R.drawable.abo_2
                }
                "stripe_5_kids_subscription" -> {
                    return R.drawable.abo_5
                }
                "stripe_10_kids_subscription" -> {
                    return R.drawable.abo_10
                }
                "stripe_3_kids_subscription" -> {
                    return R.drawable.abo_3
                }
            }
        }
        return R.drawable.offre_essai
    }

    /**
     * Only the five stripe subscription keys get a name; "try_1_month", the passcode keys, null
     * and unknown keys all yield an empty string.
     */
    fun getNameFirebaseProduct(context: Context): String {
        if (productKey != null) {
            when (productKey) {
                "stripe_1_kid_subscription" -> {
                    return "ONE_KID"
                }
                "stripe_2_kids_subscription" -> {
                    return "TWO_KIDS"
                }
                "stripe_5_kids_subscription" -> {
                    return "FIVE_KIDS"
                }
                "stripe_10_kids_subscription" -> {
                    return "TEN_KIDS"
                }
                "stripe_3_kids_subscription" -> {
                    return "THREE_KIDS"
                }
            }
        }
        return ""
    }

    /**
     * Both passcode keys share one localized string; any other key, or a null key, gives null.
     */
    fun getNameProduct(context: Context): String? {
        if (productKey != null) {
            when (productKey) {
                "stripe_1_kid_subscription" -> {
                    return context.getString(R.string.stripe_1_kid_subscription_name)
                }
                "passcode_0001", "passcode_0002" -> {
                    return context.getString(R.string.i18n_KEZAZESS)
                }
                "try_1_month" -> {
                    return context.getString(R.string.try_1_month)
                }
                "stripe_2_kids_subscription" -> {
                    return context.getString(R.string.stripe_2_kid_subscription_name)
                }
                "stripe_5_kids_subscription" -> {
                    return context.getString(R.string.stripe_5_kid_subscription_name)
                }
                "stripe_10_kids_subscription" -> {
                    return context.getString(R.string.stripe_10_kid_subscription_name)
                }
                "stripe_3_kids_subscription" -> {
                    return context.getString(R.string.stripe_3_kid_subscription_name)
                }
            }
        }
        return null
    }

    fun getIntroObj(context: Context): IntroObject? {

        // The locale is chosen the same way as in getAmount, so the intro price matches the price
        // shown elsewhere.
        val format: NumberFormat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val configuration = context.resources
                .configuration
            format = NumberFormat.getCurrencyInstance(configuration.locales[0])
        } else {
            format = NumberFormat
                .getCurrencyInstance(context.resources.configuration.locale)
        }


        // Each branch fills the title with getNameProduct and the price with the formatted amount.
        // Unlike getAmount, this formatting is not wrapped in a try, so these keys need a non-null
        // amount.
        if (productKey != null) {
            when (productKey) {
                "stripe_1_kid_subscription" -> {
                    val title: String = context.getString(R.string.stripe_1_kid_subscription_intro_title, getNameProduct(context))
                    val subTitle: String = context.getString(R.string.stripe_1_kid_subscription_intro_subtitle)
                    val price: String = context.getString(R.string.stripe_1_kid_subscription_intro_price, format.format(amount))
                    val button: String = context.getString(R.string.stripe_1_kid_subscription_intro_button)
                    return IntroObject(title, subTitle, price, button)
                }
                "stripe_2_kids_subscription" -> {
                    val title: String = context.getString(R.string.stripe_2_kid_subscription_intro_title, getNameProduct(context))
                    val subTitle: String = context.getString(R.string.stripe_2_kid_subscription_intro_subtitle)
                    val price: String = context.getString(R.string.stripe_2_kid_subscription_intro_price, format.format(amount))
                    val button: String = context.getString(R.string.stripe_2_kid_subscription_intro_button)
                    return IntroObject(title, subTitle, price, button)
                }
                "stripe_5_kids_subscription" -> {
                    val title: String = context.getString(R.string.stripe_5_kid_subscription_intro_title, getNameProduct(context))
                    val subTitle: String = context.getString(R.string.stripe_5_kid_subscription_intro_subtitle)
                    val price: String = context.getString(R.string.stripe_5_kid_subscription_intro_price, format.format(amount))
                    val button: String = context.getString(R.string.stripe_5_kid_subscription_intro_button)
                    return IntroObject(title, subTitle, price, button)
                }
                "stripe_10_kids_subscription" -> {
                    val title: String = context.getString(R.string.stripe_10_kid_subscription_intro_title, getNameProduct(context))
                    val subTitle: String = context.getString(R.string.stripe_10_kid_subscription_intro_subtitle)
                    val price: String = context.getString(R.string.stripe_10_kid_subscription_intro_price, format.format(amount))
                    val button: String = context.getString(R.string.stripe_10_kid_subscription_intro_button)
                    return IntroObject(title, subTitle, price, button)
                }
                "stripe_3_kids_subscription" -> {
                    val title: String = context.getString(R.string.stripe_3_kid_subscrisption_intro_title, getNameProduct(context))
                    val subTitle: String = context.getString(R.string.stripe_3_kid_subscription_intro_subtitle)
                    val price: String = context.getString(R.string.stripe_3_kid_subscription_intro_price, format.format(amount))
                    val button: String = context.getString(R.string.stripe_3_kid_subscription_intro_button)
                    return IntroObject(title, subTitle, price, button)
                }
            }
        }
        // Keys with no intro text, such as "try_1_month" or the passcode keys, give null.
        return null
    }

    /**
     * Plain holder for the four display strings built by getIntroObj.
     */
    class IntroObject(var title: String, var subtitle: String, var price: String, var button: String)
}
