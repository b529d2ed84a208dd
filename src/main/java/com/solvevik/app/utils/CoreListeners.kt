/*
 * Small listeners handed to views. The chip close listeners switch Filter.active off. They then
 * either remove the tapped chip and call back, or rebuild the whole group through
 * Core.chipGroupHandleView. The chip click listeners pass "year" or "duration" to a callback. The
 * others debounce clicks, forward text, upsert the signed-in user into Realm, and chain a fade-out
 * to a fade-in.
 */
package com.solvevik.app.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.google.android.material.chip.ChipGroup
import com.solvevik.app.WhoamiQuery
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.models.User
import io.realm.Realm
import java.io.File

// The listeners, watchers and transactions of Core's helpers.

/** Removes the closed filter's chip; the search runs again through callback. */
class ChipCloseListener(
    val filter: Filter, val minAge: Int?, val maxAge: Int?, val minDuration: Int?, val maxDuration: Int?,
    val context: Context, val editable: Boolean, val chipGroup: ChipGroup, val callback: () -> Unit, val marginPx: Int
) : View.OnClickListener {
    /**
     * The order matters: the filter is switched off before callback runs, so the rerun search
     * already sees it as inactive.
     */
    override fun onClick(v: View?) {
        filter.active = false
        chipGroup.removeView(v)
        callback()
    }
}

/**
 * The string names a filter type, the same ones that ChipAgeCloseListener and
 * ChipDurationCloseListener close.
 */
class ChipAgeClickListener(val callbackClick: (String) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = callbackClick("year")
}

class ChipDurationClickListener(val callbackClick: (String) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = callbackClick("duration")
}

/** Turns off every filter of one type and redraws the chips. */
open class ChipTypeCloseListener(
    val type: String, val filters: List<Filter>, val context: Context, val chipGroup: ChipGroup,
    val editable: Boolean, val callbackClick: ((String) -> Unit)?, val callback: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every filter of the type is switched off, not just one. The whole group is then rebuilt
        // from all the filters instead of one view being removed.
        filters.filter { it.filterType == type }.forEach { it.active = false }
        Core.chipGroupHandleView(context, chipGroup, filters, editable, callbackClick, callback)
    }
}

class ChipAgeCloseListener(
    filters: List<Filter>, context: Context, chipGroup: ChipGroup, editable: Boolean, callbackClick: ((String) -> Unit)?, callback: () -> Unit
) : ChipTypeCloseListener("year", filters, context, chipGroup, editable, callbackClick, callback)

class ChipDurationCloseListener(
    filters: List<Filter>, context: Context, chipGroup: ChipGroup, editable: Boolean, callbackClick: ((String) -> Unit)?, callback: () -> Unit
) : ChipTypeCloseListener("duration", filters, context, chipGroup, editable, callbackClick, callback)

/** Ignores a second click within a second. */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClick: Long? = null
    override fun onClick(v: View) {
        // The window runs from the last accepted click, on a monotonic clock. With clicks at 0,
        // 600 and 1100 ms, the 600 ms click is dropped and lastClick stays 0. The 1100 ms click
        // therefore runs.
        lastClick?.let { if (SystemClock.elapsedRealtime() - it < 1000) return }
        lastClick = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}

class OnChangeTextWatcher(val callback: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only afterTextChanged reports, passing the whole text once per edit.
     */
    override fun afterTextChanged(s: Editable?) = callback(s.toString())
}

/** Stores the signed-in user as the server describes it. */
class SaveUserTransaction(val whoami: WhoamiQuery.Whoami) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // An upsert by id: an existing user is updated, otherwise one is created. createObject
        // gets the id because Realm requires the key value for a class with @PrimaryKey. The call
        // runs inside the write transaction, so fields are set directly, and kids are left as they
        // were.
        val user = realm.where(User::class.java).equalTo("id", whoami.id()).findFirst()
            ?: realm.createObject(User::class.java, whoami.id())
        user.firstname = whoami.firstname()
        user.lastname = whoami.lastname()
        user.email = whoami.email()
        user.urlToUserAvatar = whoami.urlToUserAvatar()
    }
}

/** Fades the new image in once the old one has faded out. */
class ImageAnimationListener(val v: ImageView, val newImage: File, val animIn: Animation) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    /**
     * Runs when the fade-out ends: decodes the file on this thread, swaps in the bitmap, then
     * starts animIn.
     */
    override fun onAnimationEnd(animation: Animation?) {
        v.setImageBitmap(BitmapFactory.decodeFile(newImage.path))
        v.startAnimation(animIn)
    }
}
