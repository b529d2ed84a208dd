/*
 * Row view that inflates list_children_photo. setUser shows a user's full name and email and loads
 * the avatar URL into the image through Core.loadImage.
 */
package com.solvevik.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.solvevik.app.R
import com.solvevik.app.content.User
import com.solvevik.app.utils.Core

import kotlinx.android.synthetic.main.list_children_photo.view.*

class ItemUser(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.list_children_photo, this, true)
    }

    // A null user clears both texts and passes a null URL to Core.loadImage.
    fun setUser(user: User?) {
        title.text = user?.fullName
        subtitle.text = user?.email
        subtitle.visibility = View.VISIBLE
        Core.loadImage(context, "adulte", user?.urlToUserAvatar, image)
    }
}
