package com.solvevik.app.activities.kids

import android.view.View
import com.solvevik.app.fragment.KidUsers

/** The click on the guest-star button of one adult of the kid's tribe (TribeDetails). */
abstract class GuestStarClickListener(
    internal val loadLambda: TribeDetailsKidUserLoaded, internal val kidUser: KidUsers
) : View.OnClickListener
