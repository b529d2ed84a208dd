/*
 * Holds no fields; the chest sections using it look their views up when binding.
 */
package com.solvevik.app.activities.chest

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChestHeaderHolder(view: View) : RecyclerView.ViewHolder(view)
