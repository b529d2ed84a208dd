/*
 * Shows a paged grid of story chest items fetched over GraphQL and opens a tapped one in the story
 * player. onCreate builds a sectioned adapter with a header and a "loading" footer, derives the
 * column count from the screen width in dp, and requests the first page. chestItems asks for limit
 * items starting at offset; on the main thread the result becomes a new SectionUniversalChest
 * through loadList, and the footer is re-added and offset advanced only when a full page came
 * back. A scroll listener requests the next page near the end of the list, gated by isLoading.
 */
package com.solvevik.app.activities.chest

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.solvevik.app.GetUniversalChestQuery
import com.solvevik.app.R
import com.solvevik.app.SolveVik
import com.solvevik.app.activities.story.StoryPublicPlayer
import com.solvevik.app.content.User
import com.solvevik.app.fragment.ChestItem
import com.solvevik.app.fragment.Storylight
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.type.EnumFilterItem
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import com.solvevik.app.utils.FirebaseProperties
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class UniversalChest : AppCompatActivity() {
  class Child(val item: ChestItem)
  lateinit var sectionAdapter: SectionedRecyclerViewAdapter
  /**
   * Set before every fetch and cleared only after a full page, so once a short page arrives it
   * stays true and scrolling no longer fetches.
   */
  var isLoading = false
  var limit = 12
  /**
   * Start index of the next page; grows by limit after each full page, e.g. 0, 12, 24.
   */
  var offset = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
    setContentView(R.layout.universal_chest)
    FirebaseProperties.logPage(this, FirebaseProperties.Companion.ScreenView.UniversalChest)

    val back = findViewById<ImageView>(R.id.back)
    back.setOnClickListener { finish() }

    sectionAdapter = SectionedRecyclerViewAdapter()
    sectionAdapter.addSection(HeaderUniversalChest(this))
    // The "loading" tag lets chestItems remove this footer and add it back after each new page
    // section, keeping it last.
    sectionAdapter.addSection("loading", FooterChest())
    chestItems(this);

    val dm = DisplayMetrics();
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(dm)
    // Screen width in dp, e.g. 1080 px at density 2.625 gives 411 dp.
    val dpWidth = (dm.widthPixels / dm.density).roundToInt()
    val desiredItemSize = 304
    // Integer division floors the count: 411 / 304 gives 1 column, 700 / 304 gives 2.
    val nbcolumn = dpWidth / desiredItemSize

    var findViewById = findViewById<RecyclerView>(R.id.list)
    // The leftover width is split evenly as side padding, e.g. 411 - 304 = 107, so 53 on each
    // side.
    val restOfWidth = dpWidth - (nbcolumn * desiredItemSize)
    findViewById.setPadding(
      restOfWidth / 2,
      0,
      restOfWidth / 2,
      findViewById.paddingBottom
    )
    val manager: GridLayoutManager =
      GridLayoutManager(findViewById!!.context, nbcolumn)
    // The footer, any EmptyChest section and the header at position 0 fill a whole row; each chest
    // item takes one cell.
    manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        if (sectionAdapter.getSectionForPosition(position) is FooterChest) {
          return nbcolumn
        }

        if (sectionAdapter.getSectionForPosition(position) is EmptyChest) {
          return nbcolumn
        }

        return if (position == 0) {
          nbcolumn
        } else {
          1
        }
      }
    }

    findViewById.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) {
          return
        }

        val restOfWidth = dpWidth - (nbcolumn * desiredItemSize)
        var additionalTotalVisibleItems = 2
        // One more item of look-ahead when the leftover exceeds half an item (152 dp); for 411 dp,
        // 107 does not, so it stays 2.
        if (restOfWidth > desiredItemSize / 2) {
          additionalTotalVisibleItems++
        }
        // With 5 attached children and one column this gives 5 + 2 + 2 = 9.
        val visibleItemCount = manager.childCount + nbcolumn * 2 + additionalTotalVisibleItems
        val totalItemCount = manager.itemCount
        val pastVisibleItems = manager.findFirstVisibleItemPosition()

        // Fetches once the items beyond that padded window are no more than the first visible
        // position plus one, e.g. with 14 items and a window of 9, as soon as index 4 is the first
        // visible.
        if (totalItemCount - visibleItemCount <= (pastVisibleItems + 1) && !isLoading) {
          isLoading = true
          chestItems(this@UniversalChest);
        }
      }
    })

    findViewById.layoutManager = manager
    findViewById.adapter = sectionAdapter
  }

  fun chestItems(context: Context) {
    // Set here as well so the initial call from onCreate also blocks scroll-triggered fetches
    // until its page arrives.
    isLoading = true
    val listItems: MutableList<ChestItem> =
      mutableListOf()

    ApolloHelper.callbackQuery(
      context,
      GetUniversalChestQuery(
        Input.fromNullable(limit),
        Input.fromNullable(offset),
        Input.fromNullable(EnumFilterItem.STORY)
      ),
      { chest: GetUniversalChestQuery.Data ->
        Handler(context.mainLooper).post {
          val cinemas = chest.cinemas()
          // Only the first cinema's chests are read; their items are flattened in order into one
          // page.
          val chests = cinemas[0].chests()
          chests.forEach { video ->
            video.chestItems().forEach {
              listItems.add(it.fragments().chestItem())
            }
          }

          loadList(listItems)

          // Removed so that, when more pages may follow, it can be added back after the section
          // just appended.
          sectionAdapter.removeSection("loading")

          // A full page means more items may follow
          if (listItems.size >= limit) {
            // When fewer than limit items arrive, neither this nor the reset below runs, so the
            // footer is gone and paging ends.
            sectionAdapter.addSection("loading", FooterChest())
            isLoading = false
            offset += limit
          }
        }
      }
    );
  }

  /**
   * Every page becomes its own section appended to the adapter, followed by a full data-set
   * refresh.
   */
  internal fun loadList(listItems: List<ChestItem>) {

    sectionAdapter.addSection(
      SectionUniversalChest(
        listItems,
        this
      )
    );

    var list = findViewById<RecyclerView>(R.id.list)
    list.adapter?.notifyDataSetChanged()
  }

  /**
   * Binds one page of chest items to the chest_item layout; positions passed to it are relative to
   * this section.
   */
  class SectionUniversalChest(var items: List<ChestItem>, val context: Context) : Section(
    SectionParameters.builder()
      .itemResourceId(R.layout.chest_item)
      .build()
  ) {

    override fun getContentItemsTotal(): Int = items.size

    var colors = arrayListOf(
      R.color.kidPink,
      R.color.kidPurple,
      R.color.kidOrange,
      R.color.kidLime,
      R.color.kidNavy,
      R.color.kidBlue,
      R.color.kidTeal
    );
    var colorsTxt = arrayListOf(
      R.color.kidPinktxt,
      R.color.kidPurpletxt,
      R.color.kidOrangetxt,
      R.color.kidLimetxt,
      R.color.kidNavytxt,
      R.color.kidBluetxt,
      R.color.kidTealtxt
    );

    /**
     * Cycles through the seven color pairs by position, e.g. position 9 gives index 2, kidOrange
     * with kidOrangetxt; each new page restarts at index 0.
     */
    private fun getColorPosition(position: Int): Int {
      return position.rem(7)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is ChestItemHolder) {
        val currentColor = colors[getColorPosition(position)]
        val currentTxtColor = colorsTxt[getColorPosition(position)]

        val chestItem = items[position];
        // The cast throws ClassCastException for any item that is not a story; the query asks only
        // for STORY items.
        val item = chestItem.item() as ChestItem.AsStory
        val storyId = chestItem.id();
        val kidSurname = chestItem.kidUserSurname()
        val storylight = item.fragments().storylight()
        val story = storylight

        var userPicture: String? = null
        userPicture = story?.user()?.fragments()?.user()?.urlToUserAvatar()

        Core.loadImage(context, "adulte", userPicture, holder.image)

        holder.userpart.visibility = View.VISIBLE

        // Stays empty when deliveredAt is missing or does not match the ISO pattern, since any
        // parse error is swallowed.
        var date = ""
        try {
          val parsedDate1 =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(chestItem.deliveredAt())
          parsedDate1?.let { date = SimpleDateFormat("dd MMMM yyyy").format(it.time) }
        } catch (e: java.lang.Exception) {
        }

        item.fragments().storylight()?.book()?.urlToCover()?.let {
          Core.loadImage(
            context,
            "adulte",
            it,
            holder.book_image
          )
        }

        val badge = holder.badge

        // Prefers the kid surname and otherwise falls back to the full name built from the story's
        // user.
        badge.text = kidSurname ?: User(item.fragments().storylight()?.user()?.fragments()?.user()).fullName

        badge.setTextColor(badge.resources.getColor(currentTxtColor, badge.context.theme))
        badge.backgroundTintList = ColorStateList.valueOf(
          badge.resources.getColor(
            currentColor,
            badge.context.theme
          )
        )

        val image = holder.circle;
        image.setStrokeColor(holder.circle.resources.getColor(currentColor, image.context.theme))
        holder.title.text = holder.title.context.getString(R.string.chest_item_title, date)
        holder.badgeBook.text = holder.badgeBook.context.getString(R.string.chest_item_play);

        // The click does nothing when the item has no storylight fragment.
        holder.mainView.setOnClickListener {
          item.fragments().storylight()?.let { it1 -> play(it1, storyId) }
        }
        holder.title.text = context.getString(R.string.chest_item_without_user_title, date)
      }
    }

    /**
     * Shows a progress dialog while fetchMyStories loads the story. On success it starts
     * StoryPublicPlayer with the chest item id and the returned story id; on error it shows a
     * toast. In both cases the work is posted to the main looper, which also hides the dialog.
     */
    fun play(story: Storylight, chestItemId: String) {
      var p = ProgressDialog(context);
      p.setTitle(context.getString(R.string.loading))
      p.show();
      GraphQL().fetchMyStories(
        context,
        (context.applicationContext as SolveVik).appolo,
        story.id(),
        errorCallback = {
          Handler(context.mainLooper).post {
            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG)
              .show()
            p.hide()
          }
        },
        successCallback = { storyFromApi ->
          val id = storyFromApi.id
          Handler(context.mainLooper).post {

            var intent = Intent(context, StoryPublicPlayer::class.java)
            intent.putExtra("chestItemId", chestItemId)
            intent.putExtra("extra_object", id)
            context.startActivity(intent)
            p.hide();
          }
        }
      )
    }

    /**
     * Creates the ChestItemHolder that onBindItemViewHolder checks for before binding.
     */
    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
      return ChestItemHolder(view)
    }
  }
}
