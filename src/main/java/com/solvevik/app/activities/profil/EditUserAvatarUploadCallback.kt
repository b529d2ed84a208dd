/*
 * Reacts to the result of an avatar upload on the EditUser screen. On completion it hides the
 * progress dialog, reloads the current user and then broadcasts "reloadUser", and shows the
 * uploaded avatar. On failure it hides the progress dialog and shows an error toast.
 */
package com.solvevik.app.activities.profil

import android.content.Intent
import android.widget.ImageView
import android.widget.Toast
import com.solvevik.app.R
import com.solvevik.app.models.User
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.S3UploadUserInterface
import java.io.File

class EditUserAvatarUploadCallback(var activity: EditUser) : S3UploadUserInterface {
    override fun complete(user: User?, file: File) {
        // Both callbacks switch to the UI thread first, because they touch the progress dialog and
        // views.
        activity.runOnUiThread {
            activity.progress.hide()
            activity.loadWhoAmI {
                activity.sendBroadcast(Intent("reloadUser"))
            }

            // When user is null, the URL passed to loadImage is null as well.
            Core.loadImage(activity, "adult", user?.urlToUserAvatar, activity.findViewById<ImageView>(R.id.image))
        }
    }

    override fun failed() {
        activity.runOnUiThread {
            activity.progress.hide()
            Toast.makeText(activity, activity.getString(R.string.upload_error), Toast.LENGTH_LONG).show()
        }
    }
}
