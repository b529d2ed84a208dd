/*
 * Builds a serializable kid model from several GraphQL result shapes and answers role questions
 * about the signed-in user. Each constructor follows the nullable fragment chain down to the kid's
 * filtered-infos item and passes it to companion helpers. Those helpers branch on the item's
 * concrete variant (guest star, user, supervisor, prospect) and read only the fields that variant
 * exposes. The instance methods match kidUsers against the user id stored in the "prefs" shared
 * preferences, so that id must have been saved there first.
 */
package com.solvevik.app.content

import android.content.Context
import com.solvevik.app.GetPurchaseKidQuery
import com.solvevik.app.GetSiblingUsersQuery
import com.solvevik.app.fragment.KidFilteredInfosItem
import com.solvevik.app.fragment.KidFilteredInfosProductItem
import com.solvevik.app.fragment.KidLight
import io.realm.Realm
import java.io.Serializable

/**
 * Has no primary constructor; each secondary constructor fills only the fields its source shape
 * carries, and every other field keeps the default declared below.
 */
class Kid: Serializable {


     var product: Product? = null
    var active: Boolean = false
    var id : String? = null
    var birthday : String? = null
    var firstname : String? = null
    var lastname : String? = null
    var mainChest: Chest? = null
    var urlToKidAvatar: String? = null
    var buyer: User? = null
    var supervisor: User? = null
    var yourPurchase: Purchase? =  null
    var purchaseEndedAt : String? =  null
    var kidUsers: List<KidUsers>? = null

    /**
     * Full-fragment variant and the only constructor that fills birthday and purchaseEndedAt. For
     * a prospect item, avatar and birthday end up null, while buyer, supervisor, yourPurchase and
     * purchaseEndedAt are all set.
     */
    constructor(kid: com.solvevik.app.fragment.Kid? = null) {
        this.active = kid?.active() ?: false
        this.id = kid?.id()
        this.birthday = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getBirthDay(it) }
        this.firstname = kid?.firstname()
        this.lastname = kid?.lastname()
        // Chest is constructed even when the kid or its chest fragment is null, so mainChest is
        // never null after this constructor.
        this.mainChest = Chest(kid?.mainChest()?.fragments()?.chest())
        this.urlToKidAvatar = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getAvatar(it) }
        this.buyer = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getBuyer(it) }
        this.supervisor = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getSupervisor(it) }
        this.yourPurchase = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Kid.getYourPurchase(it) }
        // The argument is a KidFilteredInfosItem, so this call resolves to the getPurchaseEndedAt
        // overload that includes the prospect branch.
        this.purchaseEndedAt = kid?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getPurchaseEndedAt(it) }
        this.kidUsers = kid?.kidUsers()?.map { KidUsers(it.fragments().kidUsers()) }
    }

    /**
     * Reads only the product; active stays false and every other field stays null.
     */
    constructor(kid: GetPurchaseKidQuery.Kid) {
        this.product = Kid.getProduct(kid.kidFilteredInfosItem().fragments().kidFilteredInfosProductItem())
    }

    /**
     * Light variant: birthday and purchaseEndedAt are never set here and stay null. kidUsers is
     * copied into a mutable list.
     */
    constructor(kidLight: KidLight? = null) {
        this.active = kidLight?.active() ?: false
        this.id = kidLight?.id()
        this.firstname = kidLight?.firstname()
        this.lastname = kidLight?.lastname()
        this.mainChest = Chest(kidLight?.mainChest()?.fragments()?.chest())
        this.urlToKidAvatar = kidLight?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getAvatar(it) }
        this.buyer = kidLight?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getBuyer(it) }
        this.supervisor = kidLight?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getSupervisor(it) }
        this.yourPurchase = kidLight?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { Companion.getYourPurchase(it) }
        this.kidUsers = kidLight?.kidUsers()?.map { KidUsers(it.fragments().kidUsers()) }?.toMutableList()
    }

    companion object {
        /**
         * Returns null for the prospect variant and for any unmatched variant, because only guest
         * star, user and supervisor items carry an avatar URL.
         */
        fun getAvatar(item: KidFilteredInfosItem): String? {
            return when (item){
                is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType -> {
                    item.urlToKidAvatar()
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsUserType ->{
                    item.urlToKidAvatar()
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType ->{
                    item.urlToKidAvatar()
                }

                else -> null
            }
        }

        /**
         * Covers all four variants. A Product is built even when item.product() is null, so a null
         * result comes only from the else branch.
         */
        fun getProduct(item: KidFilteredInfosProductItem): Product?{
            return when(item){
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsSupervisorType ->{
                    Product(item.product()?.fragments()?.product())
                }
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsUserType ->{
                    Product(item.product()?.fragments()?.product())
                }
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsGuestStarType->{
                     Product(item.product()?.fragments()?.product())
                }
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsProspectType ->{
                    Product(item.product()?.fragments()?.product())
                }
                else ->{
                    null
                }
            }
        }
        /**
         * Same variant mapping as getBirthDay below: prospect and unknown items yield null.
         */
        fun getBirth(item: KidFilteredInfosItem): String?
        {
             return when (item) {
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType ->
                {
                    item.birthday()
                }
                 is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType ->
                {
                    item.birthday()
                }
                 is KidFilteredInfosItem.AsKidFilteredInfosAsUserType ->
                {
                    item.birthday()
                }
                else ->{
                    null
                }
            }
        }
        /**
         * Only the supervisor variant of this query exposes sibling users; every other variant
         * yields null instead of an empty list.
         */
        fun getSiblingUser(item: GetSiblingUsersQuery.KidFilteredInfosItem): List<User>? {
            return when (item) {
                is GetSiblingUsersQuery.AsKidFilteredInfosAsSupervisorType -> {
                    item.siblingUsers().map { User(it.fragments().user()) }.toList()
                }
                else -> null
            }
        }
        /**
         * Guest star, user and prospect items read the supervisor from the response. The
         * supervisor branch instead takes the first User row from the default Realm, so Realm must
         * already be initialized on the calling thread.
         */
        fun getSupervisor(item: KidFilteredInfosItem): User? {
            return when (item) {
                is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType -> {
                    User(item.supervisor()?.fragments()?.user())
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsUserType -> {
                    User(item.supervisor()?.fragments()?.user())
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsProspectType -> {
                    User(item.supervisor()?.fragments()?.user())
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType -> {
                    // Supervisor type: taken from the locally stored user
                    User(Realm.getDefaultInstance().where(com.solvevik.app.models.User::class.java).findFirst())
                }
                else -> null
            }
        }
        /**
         * Only prospect items carry a purchase of their own; every other variant yields null.
         */
        fun getYourPurchase(item: KidFilteredInfosItem): Purchase?{
            return when (item) {
                is KidFilteredInfosItem.AsKidFilteredInfosAsProspectType -> {
                    Purchase(item.yourPurchase()?.fragments()?.purchaseLight())
                }
                else -> null
            }
        }
        fun getBirthDay(item: KidFilteredInfosItem): String?
        {
            return when (item) {
                is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType ->
                {
                    item.birthday()
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsUserType ->
                {
                    item.birthday()
                }
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType -> {
                    item.birthday()
                }
                else ->{
                    null
                }
            }
        }
        /**
         * For a prospect, the buyer is taken from the user on the purchase built by
         * getYourPurchase. The other three variants read buyer() directly.
         */
        fun getBuyer(item: KidFilteredInfosItem): User? {
            return when (item){
                is KidFilteredInfosItem.AsKidFilteredInfosAsProspectType ->
                    User(getYourPurchase(item)?.user)
                is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType ->
                    User(item.buyer()?.fragments()?.user())
                is KidFilteredInfosItem.AsKidFilteredInfosAsUserType ->
                    User(item.buyer()?.fragments()?.user())
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType ->
                    User(item.buyer()?.fragments()?.user())
                else -> null
            }
        }

        /**
         * The parameter type already fixes the guest-star variant, so only the guest-star branch
         * can match here. The cast to Any lets the when expression compare against the sibling
         * types.
         */
        fun getPurchaseEndedAt(item: KidFilteredInfosProductItem.AsKidFilteredInfosAsGuestStarType): String?{
            return when(item as Any){
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsSupervisorType -> item.purchaseEndedAt()
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsUserType -> item.purchaseEndedAt()
                is KidFilteredInfosProductItem.AsKidFilteredInfosAsGuestStarType -> item.purchaseEndedAt()
                else -> null
            }
        }


        /**
         * Unlike the product overload above, this one also reads the end date from prospect items.
         */
        fun getPurchaseEndedAt(item: KidFilteredInfosItem): String?{

            return when(item){
                is KidFilteredInfosItem.AsKidFilteredInfosAsProspectType -> item.purchaseEndedAt()
                is KidFilteredInfosItem.AsKidFilteredInfosAsGuestStarType -> item.purchaseEndedAt()
                is KidFilteredInfosItem.AsKidFilteredInfosAsUserType -> item.purchaseEndedAt()
                is KidFilteredInfosItem.AsKidFilteredInfosAsSupervisorType -> item.purchaseEndedAt()
                else -> null
            }
        }
    }

    /**
     * Wraps firstname in a string template; lastname is not used.
     */
    val name: String? get(){
        return  "${this.firstname}"
    }

    /**
     * Picks the first kidUsers entry whose user id equals the saved "userId", which defaults to an
     * empty string when nothing is stored. Returns null when kidUsers is null or no entry matches.
     */
    fun getCurrentKidUser(context: Context): KidUsers?{
            val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
            return this.kidUsers?.firstOrNull { it.user!!.id == prefs.getString("userId","") }
    }

    /**
     * True only when the matched entry's kidUserType is exactly "supervisor". With no match, the
     * safe call yields null, and null == "supervisor" is false.
     */
    fun supervisor(context: Context): Boolean{
        val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        return this.kidUsers?.firstOrNull { it.user!!.id == prefs.getString("userId","") }?.kidUserType == "supervisor"
    }
    /**
     * Uses the same lookup as supervisor() but checks for "guest_star", so a user matched as a
     * supervisor gets false here.
     */
    fun gueststart(context: Context): Boolean{
        val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        return this.kidUsers?.firstOrNull { it.user!!.id == prefs.getString("userId","") }?.kidUserType == "guest_star"
    }
}
