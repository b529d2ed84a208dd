/*
 * Collects stateless helpers for an Android app in one companion object: clipping analytics
 * parameters, screen and dp arithmetic, loading images through Glide with a spinner placeholder,
 * building alert dialogs, turning search filters into chips, downloading files, rotating bitmaps
 * from EXIF data, locking orientation, drawing RecyclerView dividers and two background tasks.
 * Many helpers cast the Context they get, either to Activity or through applicationContext to
 * SolveVik, so callers must pass the matching kind or a ClassCastException follows. Dialog and
 * chip helpers pass the caller's callbacks to listener objects and do not call those callbacks
 * themselves. The only mutable shared state is mCurrentPhoto. InternetCheck starts itself as soon
 * as it is constructed.
 */
package com.solvevik.app.utils

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.karumi.dexter.Dexter
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.WhoamiQuery
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.fragment.User
import com.solvevik.app.models.Sequence

import io.realm.Realm

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Locale

class Core {
    companion object {

        /**
         * Trims the key to at most 39 characters and the value to at most 99 before passing them
         * to param. For example, a 45-character key keeps only its first 39 characters, and a
         * 20-character value passes through unchanged.
         */
        fun ParametersBuilder.paramCustom(key:String, value:String) {
            param(
                if (key.length > 39) {
                    key.take(39)
                } else {
                    key
                },
                if (value.length > 99) {
                    value.take(99)
                } else {
                    value
                }
            )
        }

        /**
         * Casts the context to Activity to reach its window manager, so an application or service
         * context throws here. The result is the default display's heightPixels as filled into the
         * fresh DisplayMetrics.
         */
        fun getScreenHeight(context: Context): Int {
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

        fun User.getName():String {
            // The two names are joined with exactly one space. If either part is empty, the result
            // keeps a leading or trailing space.
            return firstname() + " " + lastname()
        }

        fun dpToPx(context: Context, dp: Float): Float {
            // applyDimension with COMPLEX_UNIT_DIP multiplies dp by the display density. On a
            // density of 2.0, 16 dp gives 32.0 px. The result stays a Float, and callers truncate
            // it with toInt().
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            )
        }

        fun isNetworkConnected(context: Context): Boolean {
            var cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Reports true only when an active network exists and that network says it is
            // connected. With no active network, the && stops before isConnected is read.
            return cm.activeNetworkInfo != null && cm.activeNetworkInfo.isConnected
        }

        /**
         * Reads a field kept on the application object, so every caller sees the same value. The
         * cast requires the application class to be SolveVik.
         */
        fun isConnected(context: Context) = (context.applicationContext as SolveVik).connected

        fun getApollo(context: Context) = (context.applicationContext as SolveVik).appolo

        fun getFirebaseAnalytics(context: Context) = (context.applicationContext as SolveVik).firebaseAnalytics

        /**
         * Acts only when the background is a LayerDrawable. It then takes the layer at a fixed
         * index as a BitmapDrawable and calls mutate(), which gives that drawable its own state so
         * later changes to it do not spread to other drawables that share the same resource.
         */
        fun fixBackgroundRepeat(view: View) {
            val bg = view.background
            if (bg != null && bg is LayerDrawable) {
                val bmp = bg.getDrawable(7) as BitmapDrawable
                bmp.mutate()
            }
        }


        /**
         * Loads both strings from resources and shows them through the single-button simpleDialog.
         * ResiliationNotAvailableDismiss is handed over as the callback.
         */
        fun showDialogResiliationNotAvailable(context:Context ) {
            val title = context.getString(R.string.resiliation_not_available_title)
            val message = context.getString(R.string.resiliation_not_available_desc)
            simpleDialog(
                context,title,message,
                ResiliationNotAvailableDismiss
            )
        }

        fun showDialogSubscriptionNotAvailable(context:Context, nameSubscription:String) {
            val title = context.getString(R.string.subscription_not_available_title)
            // The subscription name fills a placeholder in the message resource, and the title has
            // none.
            val message = context.getString(R.string.subscription_not_available_desc, nameSubscription)
            simpleDialog(
                context,title,message,
                SubscriptionNotAvailableDismiss
            )
        }
        //AVEC IMAGEVIEW SERVEUR
        fun loadImage(context: Context, type:String, url: String?, image: ImageView, centerCrop: Boolean = true) {
            // Builds a started spinner to use as Glide's placeholder so it animates while the
            // image loads. Tablets, picked by the isTablet resource, get a thinner stroke and a
            // smaller radius (3f/10f against 8f/25f), tinted with colorPrimary.
            val circularProgressDrawable = CircularProgressDrawable(context).apply {
                strokeWidth = (if (context.resources.getBoolean(R.bool.isTablet)) 3f else 8f)
                centerRadius = (if (context.resources.getBoolean(R.bool.isTablet)) 10f else 25f)
                setBackgroundColor(android.R.color.transparent)
                setColorSchemeColors(context.resources.getColor(R.color.colorPrimary, context.theme))
                start()
            }

            // A null url falls back to a bundled drawable chosen by type: "kid" and "kidChest"
            // share one image, "adulte" has its own, and any other type gets the blank drawable.
            // These fallbacks are always center-cropped, whatever centerCrop says.
            if (url == null) {
                when(type) {
                    "kid", "kidChest" -> {
                        GlideApp.with(context).load(R.drawable.placeholder_kid).centerCrop()
                            .placeholder(circularProgressDrawable).into(image)
                    }
                    "adulte" -> {
                        GlideApp.with(context).load(R.drawable.adulte).centerCrop()
                            .placeholder(circularProgressDrawable).into(image)
                    }
                    else -> {
                        GlideApp.with(context).load(R.drawable.blank).centerCrop()
                            .placeholder(circularProgressDrawable).into(image)
                    }
                }

            } else {
                // The same spinner built above is reused as the placeholder for the remote image.
                loadImageUrl(url, circularProgressDrawable, image, centerCrop)
            }
        }

        /**
         * The url is wrapped in GlideNoTokenUrl before loading. The centerCrop flag only decides
         * whether centerCrop() is added to the request. Otherwise no transformation is asked for
         * here, and the ImageView's own scale type applies.
         */
        fun loadImageUrl(url:String, circularProgressDrawable:CircularProgressDrawable, image: ImageView, centerCrop: Boolean) {
            if (centerCrop) {
                GlideApp.with(image.context).load(GlideNoTokenUrl(url)).centerCrop()
                    .placeholder(circularProgressDrawable).into(image)
            } else {
                GlideApp.with(image.context).load(GlideNoTokenUrl(url))
                    .placeholder(circularProgressDrawable).into(image)
            }
        }

        fun checkEMailFormat(str: String): Boolean {
            // matches() needs the whole string to fit the platform's EMAIL_ADDRESS pattern, so
            // surrounding whitespace such as a trailing space makes the check fail.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(str).matches()
        }

        /**
         * Rebuilds the chip group from the filter list. Each active filter whose type is neither
         * "year" nor "duration" gets its own chip. All active "year" filters merge into one age
         * chip and all active "duration" filters into one duration chip. Inactive filters are
         * skipped. value and value2 must parse as Int, or toInt throws. callback runs once at the
         * very end, even when no chip was added.
         */
        fun chipGroupHandleView(context: Context, chipGroup: ChipGroup, filters: List<Filter>, editable: Boolean, callbackClick: ((String) -> Unit)?, callback: () -> Unit) {
            // Despite the local name, this sets top and bottom margins on the chip group's own
            // layout params, not on a chip. Each call writes the same value, so calling it once
            // per chip leaves the same margins as a single call would.
            fun Context.addMargin(topBottomDP: Float) {
                val chip = chipGroup.layoutParams as ViewGroup.MarginLayoutParams
                chip.setMargins(
                    0,
                    topBottomDP.toInt(),
                    0,
                    topBottomDP.toInt()
                )
                chipGroup.layoutParams = chip
            }
            // 16 dp in pixels. It is used for the group margin and also passed, truncated to Int,
            // to each ChipCloseListener.
            val margedp = Core.dpToPx(context, 16f)
            // Clears old chips first so that calling this again after the filters change does not
            // add duplicate chips.
            chipGroup.removeAllViews()
            var minAge: Int? = null
            var maxAge: Int? = null
            var minDuration: Int? = null
            var maxDuration: Int? = null
            filters.forEachIndexed { _, filter ->
                if(filter.active) {
                    when (filter.filterType) {
                        "year" -> {
                            if(minAge != null) {
                                if(filter.value.toInt() < minAge!!) {
                                    minAge = filter.value.toInt()
                                }
                            } else {
                                minAge = filter.value.toInt()
                            }
                            if(filter.value2 != null && maxAge != null) {
                                if(filter.value2!!.toInt() > maxAge!!) {
                                    maxAge = filter.value2?.toInt()
                                }
                            } else if(filter.value2 != null) {
                                maxAge = filter.value2?.toInt()
                            } else {
                                maxAge = null
                            }
                        }
                        "duration" -> {
                            if(minDuration != null) {
                                if(filter.value.toInt() < minDuration!!) {
                                    minDuration = filter.value.toInt()
                                }
                            } else {
                                minDuration = filter.value.toInt()
                            }
                            if(filter.value2 != null && maxDuration != null) {
                                if(filter.value2!!.toInt() > maxDuration!!) {
                                    maxDuration = filter.value2?.toInt()
                                }
                            } else if(filter.value2 != null) {
                                maxDuration = filter.value2?.toInt()
                            }
                        }
                        else -> {
                            // The close listener receives the age and duration bounds as they
                            // stand at this point in the loop. That covers only the year and
                            // duration filters that come earlier in the list, so the values depend
                            // on where this filter sits.
                            var chip = Chip(context)
                            chip.text = (filter.filterName)
                            if (editable) {
                                chip.setOnCloseIconClickListener(
                                    ChipCloseListener(filter, minAge, maxAge,
                                    minDuration, maxDuration, context, editable, chipGroup, callback, margedp.toInt())
                                )
                                chip.isCloseIconVisible = (true)
                            }
                            context.addMargin(margedp)
                            chipGroup.addView(chip)
                        }
                    }
                }
            }
            // The age chip, and then the duration chip, are added after all per-filter chips, so
            // the order in the group is generic chips, then age, then duration.
            if(minAge != null) {
                var chip = Chip(context)
                if(maxAge != null) {
                    chip.text = (
                            context.getString(
                                R.string.book_details_age,
                                maxAge, minAge
                            )
                            )
                } else {
                    // With no upper bound, the open-ended "age and more" text is used and only
                    // minAge is formatted in.
                    chip.text = (
                            context.getString(
                                R.string.book_details_age_more,
                                minAge
                            )
                            )
                }
                // The chip reacts to taps only when a click callback is given. Editable mode adds
                // a close icon wired to ChipAgeCloseListener, plus an edit icon.
                if(callbackClick != null) {
                    chip.setOnClickListener(ChipAgeClickListener(callbackClick))
                }
                if (editable) {
                    chip.setOnCloseIconClickListener(
                        ChipAgeCloseListener(
                            filters,
                            context,
                            chipGroup,
                            editable,
                            callbackClick,
                            callback
                        )
                    )
                    chip.chipIcon = (
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_create_24dp
                            )
                            )
                    chip.isCloseIconVisible = (true)
                }
                context.addMargin(margedp)
                chipGroup.addView(chip)
            }

            // The duration chip depends only on maxDuration. Duration filters that never had a
            // value2 produce no chip, even though minDuration was set.
            if(maxDuration != null) {
                var chip = Chip(context)
                // A lower bound of exactly 0 switches to the "less than" wording, which shows only
                // the upper bound. Any other lower bound uses the "between" wording with both
                // values.
                if(minDuration == 0) {
                    chip.text = (
                            context.getString(
                                R.string.less_than_duration,
                                maxDuration
                            )
                            )
                } else {
                    chip.text = (
                            context.getString(
                                R.string.between_duration,
                                maxDuration, minDuration
                            )
                            )
                }
                if(callbackClick != null) {
                    chip.setOnClickListener(ChipDurationClickListener(callbackClick))
                }
                if (editable) {
                    chip.setOnCloseIconClickListener(
                        ChipDurationCloseListener(
                            filters,
                            context,
                            chipGroup,
                            editable,
                            callbackClick,
                            callback
                        )
                    )
                    chip.isCloseIconVisible = (true)
                    chip.chipIcon = (
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_create_24dp
                            )
                            )
                }
                context.addMargin(margedp)
                chipGroup.addView(chip)
            }
            // Called once per rebuild after every chip is in place.
            callback()
        }

        /**
         * Returns free bytes on the data partition as available blocks times block size, both as
         * Long. For example, 1,000 blocks of 4,096 bytes gives 4,096,000. Using Long keeps large
         * partitions from overflowing Int.
         */
        fun getAvailableInternalMemorySize(): Long {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            return availableBlocks * blockSize
        }

        /**
         * Does blocking network and file I/O, so it must run off the main thread, where Android
         * throws NetworkOnMainThreadException. An empty urlToSequenceVideo does nothing and leaves
         * the download flag untouched. The whole body is held in memory before it is written to
         * outputFile.
         */
        fun downloadSequence(sequence: Sequence, outputFile: File) {
            if(sequence.urlToSequenceVideo != "") {
                val url: URL
                try {
                    url = URL(sequence.urlToSequenceVideo)
                    val conn: URLConnection = url.openConnection()
                    // getContentLength returns -1 when the server sends no length, which selects
                    // the read-until-end branch below.
                    val contentLength: Int = conn.getContentLength()

                    val stream = DataInputStream(url.openStream())
                    // With a known length, readFully fills an array of exactly that size and
                    // throws EOFException, an IOException, if the stream ends early. With an
                    // unknown length, readBytes reads until the stream ends.
                    val buffer = if (contentLength >= 0) {
                        ByteArray(contentLength).also { stream.readFully(it) }
                    } else {
                        stream.readBytes()
                    }
                    stream.close()
                    val fos = DataOutputStream(FileOutputStream(outputFile))
                    fos.write(buffer)
                    fos.flush()
                    fos.close()
                } catch (e: FileNotFoundException) {
                    sequence.download = true
                } catch (e: IOException) {
                    sequence.download = true
                }
            }
        }


        /**
         * The dialog cannot be dismissed by back or by tapping outside, so the single OK button is
         * the only way out. The callback is handed to SimpleDialogOkListener.
         */
        fun simpleDialog(context:Context, title:String, text:String, callback: () -> Unit) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder.setMessage(text)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setPositiveButton(android.R.string.ok, SimpleDialogOkListener(callback))
            alertDialogBuilder.show()
        }

        fun simpleDialog(context:Context, title:String?, text:String, buttonTitle:String, callback: () -> Unit) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            // A null title leaves the dialog without a title bar, showing only the message and the
            // custom button.
            title?.let {
                alertDialogBuilder.setTitle(title)
            }
            alertDialogBuilder.setMessage(text)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setPositiveButton(buttonTitle, SimpleDialogButtonListener(callback))
            alertDialogBuilder.show()
        }

        /**
         * buttonTitle labels the negative button, which gets SimpleDialogNegativeListener with no
         * callback. buttonTitle2 labels the positive button, which receives the callback. The
         * dialog cannot be cancelled, so one of the two must be tapped.
         */
        fun simpleDialog(context:Context, title:String?, text:String, buttonTitle:String, buttonTitle2:String, callback: () -> Unit) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            title?.let {
                alertDialogBuilder.setTitle(title)
            }
            alertDialogBuilder.setMessage(text)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setPositiveButton(buttonTitle2, SimpleDialogPositiveListener(callback))
            alertDialogBuilder.setNegativeButton(buttonTitle, SimpleDialogNegativeListener)
            alertDialogBuilder.show()
        }

        fun firstLetterCapitalize(text: String): String {
            // Upper-cases the first character and lower-cases the rest, both in the default
            // locale. For example, "hELLO" becomes "Hello". An empty string throws
            // StringIndexOutOfBoundsException from substring(0, 1).
            return "${text.substring(0, 1).uppercase(Locale.getDefault())}${text.substring(1).lowercase(Locale.getDefault())}"
        }

        /**
         * A yes/no dialog that cannot be cancelled. Only the yes listener receives the callback,
         * and no goes to the shared ConfirmNoListener.
         */
        fun confirm(context:Context, title:String, text:String, callback: () -> Unit) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder.setMessage(text)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setNegativeButton(android.R.string.no, ConfirmNoListener)
            alertDialogBuilder.setPositiveButton(android.R.string.yes, ConfirmYesListener(callback))
            alertDialogBuilder.show()
        }

        fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, id:Int) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // replace removes any fragment already in container id before adding the new one, so
            // despite the name this swaps rather than stacks.
            fragmentTransaction.replace(id, fragment)
            // commitAllowingStateLoss does not throw when called after the activity's state was
            // saved, but such a change can be lost if that saved state is restored.
            fragmentTransaction.commitAllowingStateLoss()
        }

        fun onChangeText(editText: TextInputEditText, callback: (String) -> Unit) {
            // Each call adds another watcher, so calling it twice on one field makes both
            // callbacks fire on every change.
            editText.addTextChangedListener(OnChangeTextWatcher(callback))
        }

        /**
         * Besides toggling isEnabled, disabled views are dimmed to 60% opacity and enabled ones
         * are restored to full opacity.
         */
        fun activateButton(view: View, bool:Boolean) {
            if (bool) {
                view.isEnabled = true
                view.alpha = 1.0f
            } else {
                view.isEnabled = false
                view.alpha = 0.6f
            }
        }

        fun getTextErrorByCode(code: Int?, context: Context):String {
            var message: String
            // Codes 500 and 403 both map to the internal-error text. Any other code, null
            // included, maps to the unknown-error text.
            when (code) {
                500 -> {
                    message = context.getString(R.string.internal_error)
                }
                403 -> {
                    message = context.getString(R.string.internal_error)
                }
                else -> {
                    message = context.getString(R.string.unknown_error)
                }
            }

            return message
        }

        /**
         * Deletes only the direct entries of dir and keeps dir itself. File.delete fails silently
         * on non-empty subdirectories, and the results are not checked. If list() returns null,
         * the !! throws NullPointerException.
         */
        fun deleteDirectory(dir: File) {
            if (dir.isDirectory) {
                val children = dir.list()
                for (child in children!!) {
                    File(dir, child).delete()
                }
            }
        }

        fun saveUser(whoami: WhoamiQuery.Whoami) {
            // executeTransaction runs SaveUserTransaction synchronously on the calling thread
            // against the default Realm.
            Realm.getDefaultInstance().executeTransaction(SaveUserTransaction(whoami))
        }

        /**
         * Request codes for the camera and gallery paths, kept in the companion so callers and
         * result handlers can compare against the same values.
         */
        const val ACTION_IMAGE_CAPTURE = 10000
        const val ACTION_IMAGE_PICK = 20000

        /**
         * Casts the context to Activity for Dexter, then asks for camera and storage read/write
         * permissions together. Everything after the permission result is left to
         * TakePhotoPermissionListener, which receives the titles and the package manager.
         */
        fun takePhotoOrGallery(context: Context, title:String, takePhotoTitle:String, galleryPhotoTitle: String, cancelTitle:String, packageManager: PackageManager) {
            Dexter.withActivity(context as Activity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(TakePhotoPermissionListener(
                    context, title, takePhotoTitle, packageManager, galleryPhotoTitle, cancelTitle
                )).check()
        }

        /**
         * Mutable and shared by the whole process because it lives in the companion object, so
         * every caller reads and writes the same value.
         */
        var mCurrentPhoto:String? = null

        /**
         * Wraps the lambda in SafeClickListener and installs it as the view's click listener,
         * replacing any listener already set.
         */
        fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
            val safeClickListener = SafeClickListener {
                onSafeClick(it)
            }
            setOnClickListener(safeClickListener)
        }

        /**
         * Unlike loadImage, a null url loads nothing, so the ImageView keeps whatever it already
         * shows. No crop is requested.
         */
        fun downloadImage(context: Context, url: String?, into: ImageView) {
            val circularProgressDrawable = CircularProgressDrawable(context).apply {
                strokeWidth = (if (context.resources.getBoolean(R.bool.isTablet)) 3f else 8f)
                centerRadius = (if (context.resources.getBoolean(R.bool.isTablet)) 10f else 25f)
                setBackgroundColor(android.R.color.transparent)
                setColorSchemeColors(context.resources.getColor(R.color.colorPrimary, context.theme))
                start()
            }

            if (url != null) {
                GlideApp.with(context).load(GlideNoTokenUrl(url)).placeholder(circularProgressDrawable).into(
                    into
                )
            }
        }

        val CODE_VIDEO_START = 2
        val CODE_VIDEO_END = 3

        /**
         * Parses with the pattern yyyy-MM-dd'T'HH:mm:ssZ and re-formats as day, full month name
         * and year. Both formatters use the default locale, so month names follow the device
         * language. Any parse failure, or a null parse result, returns an empty string.
         */
        fun getFormatDate(date:String):String {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            var formatedDate = ""
            try {
                val theDate = dateFormat.parse(date)
                if (theDate != null) {
                    formatedDate = SimpleDateFormat("dd MMMM yyyy").format(theDate.time)
                }
            } catch (e: Exception) {

            }
            return formatedDate
        }

        /**
         * A null list does nothing. Each known code shows its own dialog and each unknown code
         * shows its own toast, so a list with several codes stacks several messages. These calls
         * use the five-argument simpleDialog with a null title, so the string called title becomes
         * the dialog body and the string called message becomes the button label.
         */
        fun handleErrorMutation(messageCode: List<String>?, context: Context, callback: (String) -> Unit) {
            messageCode?.let {
                for (err in messageCode) {
                    when (err) {
                        "mc_0005_passcode_already_used" -> {
                            val title = context.getString(R.string.i18n_CHOZIDAT)
                            val message = context.getString(R.string.i18n_KECHABUJ)
                            simpleDialog(
                                context,null,title,message,
                                PasscodeAlreadyUsedAction
                            )
                        }
                        "mc_0039_stripe_payment_error" -> {
                            val title = context.getString(R.string.i18n_POKONUSS)
                            val message = context.getString(R.string.i18n_MADILEP)
                            simpleDialog(
                                context,null,title,message,
                                StripePaymentErrorAction(
                                    context,
                                    callback
                                )
                            )
                        }
                        "mc_0012_email_already_used" -> {
                            val title = context.getString(R.string.i18n_VIXONOR)
                            val message = context.getString(R.string.i18n_POPAZUF)
                            simpleDialog(
                                context,null,title,message,
                                EmailAlreadyUsedAction
                            )
                        }
                        "mc_0014_authentication_error" -> {
                            // Only the body string comes from this case, and the button is
                            // labelled with the platform OK string.
                            val title = context.getString(R.string.i18n_PEFIFIJ)
                            simpleDialog(
                                context,null,title,context.getString(android.R.string.ok),
                                AuthenticationErrorAction
                            )
                        }
                        "mc_0035_same_email_detected" -> {
                            val title = context.getString(R.string.i18n_CHINAZIP)
                            val message = context.getString(R.string.i18n_JASSUDEK)
                            simpleDialog(
                                context,null,title,message,
                                SameEmailDetectedAction
                            )
                        }
                        "mc_0001_forbidden_password" -> {
                            val title = context.getString(R.string.i18n_FEBAMASS)
                            val message = context.getString(R.string.i18n_POMOLIP)
                            simpleDialog(
                                context,null,title,message,
                                ForbiddenPasswordAction(
                                    context,
                                    callback
                                )
                            )
                        }
                        else -> {
                            Toast.makeText(
                                context,
                                context.getString(R.string.internal_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }

        /**
         * Starts a fade-out on the view. ImageAnimationListener receives the new file and the
         * fade-in animation for the rest of the change.
         */
        fun ImageViewAnimatedChange(c: Context, v: ImageView, new_image: File) {
            val anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out)
            val anim_in = AnimationUtils.loadAnimation(c, android.R.anim.fade_in)
            anim_out.setAnimationListener(
                ImageAnimationListener(v, new_image, anim_in)
            )
            v.startAnimation(anim_out)
        }

        fun getRotateImage(photoPath:String, bitmap: Bitmap):Bitmap {
            // The ExifInterface constructor reads the file at photoPath and throws IOException if
            // it cannot be read. A missing orientation tag counts as undefined.
            val ei = ExifInterface(photoPath)
            val orientation: Int = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            var rotatedBitmap: Bitmap? = null
            // Only the three rotation tags produce a new bitmap. Normal, undefined and the
            // mirrored orientations return the input bitmap unchanged.
            rotatedBitmap = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270f)
                ExifInterface.ORIENTATION_NORMAL -> bitmap
                else -> bitmap
            }
            return rotatedBitmap
        }

        /**
         * createBitmap with a rotation matrix returns a new, filtered bitmap. For 90 or 270
         * degrees, width and height swap, so a 400x300 source becomes 300x400. The source bitmap
         * is not recycled.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source, 0, 0, source.width, source.height,
                matrix, true
            )
        }

        /**
         * On API 26 exactly, the requested orientation is left unspecified. On every other version
         * the activity is locked to portrait.
         */
        fun setOrientation(context: Activity) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        /**
         * Same version rule as setOrientation, but it locks to landscape instead of portrait.
         */
        fun setOrientationLand(context: Activity) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        /**
         * Draws a horizontal divider across the padded width below every visible child, plus one
         * at the top of the first visible child. The height is taken in dp. The default alpha of
         * 26 out of 255 gives a faint line in the given color.
         */
        class DividerItemDecorator(
            var context: Context,
            private val color: Int,
            private val height: Int,
            public val alpha: Int = 26,
            public var bottom: Boolean = false
        ) :
            RecyclerView.ItemDecoration() {
            private val paint = Paint()
            /**
             * onDrawOver runs after the children draw, so the lines paint on top of item content
             * rather than in reserved space.
             */
            override fun onDrawOver(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    paint.setColor(color)
                    paint.setAlpha(alpha)
                    // divider height is given in dp
                    val heighPX = Core.dpToPx(context, height.toFloat())
                    if (i == 0) {
                        // The top line starts at the first child's top edge, including its top
                        // margin, and extends downward by the divider height.
                        val top = child.top + params.topMargin
                        val bottom = top + heighPX
                        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom, paint)
                    }
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + heighPX
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom, paint)
                }
            }

            /**
             * For the last adapter position the offsets are emptied explicitly. Every other item
             * goes through the default ItemDecoration offsets.
             */
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                return if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.setEmpty()
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }

            init {
                paint.setAntiAlias(true)
            }
        }

        /**
         * Same drawing and offset rules as DividerItemDecorator, except that height is used
         * directly as pixels with no dp conversion.
         */
        class DividerItemDecorator2(
            var context: Context,
            private val color: Int,
            private val height: Int,
            public val alpha: Int = 26,
            public var bottom: Boolean = false
        ) : RecyclerView.ItemDecoration() {
            private val paint = Paint()
            override fun onDrawOver(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    paint.setColor(color)
                    paint.setAlpha(alpha)
                    // divider height is given in pixels
                    val heighPX = height
                    if (i == 0) {
                        val top = child.top + params.topMargin
                        val bottom = top + heighPX
                        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                    }
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + heighPX
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                return if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.setEmpty()
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }

            init {
                paint.setAntiAlias(true)
            }
        }

        /**
         * Callback used by doAsync, which hands back the sequence whose download was queued.
         */
        interface OnTaskCompleted {
            fun onTaskCompleted(sequence: Sequence)
        }

        /**
         * Queues a DownloadManager request in the background. enqueue returns as soon as the
         * request is queued, so onPostExecute tells the listener on the main thread right after
         * queuing, not when the file has finished downloading.
         */
        class doAsync(val file:File, val context:Context, val listener:OnTaskCompleted, val sequence: Sequence) : AsyncTask<Void, Void, Void>() {
            override fun onPostExecute(result: Void?) {
                listener.onTaskCompleted(sequence)
            }
            override fun doInBackground(vararg param: Void?): Void? {
                // The download writes to the given file, shows a visible notification, and may use
                // metered and roaming networks.
                val request = DownloadManager.Request(Uri.parse(sequence.urlToSequenceVideo))
                    .setTitle("Dummy File")
                    .setDescription("Downloading")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(file))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)

                val downloadManager = context
                    .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadManager.enqueue(request)
                return null
            }
        }

        /**
         * Checks reachability by opening a TCP socket to a fixed host and port. Because execute()
         * runs in init, constructing an instance starts the check at once, and each instance runs
         * only once.
         */
        class InternetCheck(private val onInternetChecked: (internet:Boolean) -> Unit) : AsyncTask<Void?, Void?, Boolean>() {
            init {
                execute()
            }

            protected override fun doInBackground(vararg voids: Void?): Boolean {
                try {
                    val sock = Socket()
                    // Connect waits at most 1500 ms. A timeout or any other IOException returns
                    // false, and a successful connect is closed at once before returning true.
                    sock.connect(InetSocketAddress("8.8.8.8", 53), 1500)
                    sock.close()
                    return true
                } catch (e: IOException) {
                    return false
                }
            }

            /**
             * Runs on the main thread, so the callback can touch views directly.
             */
            override fun onPostExecute(internet: Boolean) {
               onInternetChecked(internet)
            }
        }
    }
}
