/*
 * Builds a book preview pager: up to four picture pages taken from the book's pages, followed by
 * one closing page with credits, text that depends on how many kids are stored, a record button
 * and a favorite toggle. getCount and instantiateItem use the same cap of four, so the final
 * position is always the closing page. A change listener on the default Realm refreshes the pager
 * after any commit there, including the favorite writes made here. The favorite button sends an
 * add or remove mutation through ApolloHelper, stores the new flag in Realm on success, sets
 * Library.changeFavorite and then rebinds itself.
 */
package com.solvevik.app.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.button.MaterialButton
import com.solvevik.app.AddToFavoriteMutation
import com.solvevik.app.R
import com.solvevik.app.RemoveFromFavoritesMutation
import com.solvevik.app.activities.record.ChooseKid
import com.solvevik.app.component.BlurryCover
import com.solvevik.app.fragments.Library
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.Core
import io.realm.Realm

/**
 * Pager adapter for one book; the view returned for each page also serves as that page's key
 * object.
 */
class BookBrowserAdapter(context: Context, book: Book) : PagerAdapter() {

    var context: Context = context
    var book: Book = book

    init {
        val realm = Realm.getDefaultInstance()
        // Any committed Realm write, such as the favorite transactions below, calls
        // notifyDataSetChanged so the pager redraws its pages.
        realm.addChangeListener { notifyDataSetChanged() }

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // At most 4 picture pages, followed by the last page
        return if(position < (if (book!!.pages!!.size > 4) 4 else book!!.pages!!.size)){

            val view: ViewGroup = LayoutInflater.from(context).inflate(R.layout.book_browser_page, container, false) as ViewGroup

            val imageUrl = book?.pages?.get(position)?.urlToPicture

            Core.loadImage(context!!, "", imageUrl, view.findViewById(R.id.image), false)

            // The inflated view is added to the container and returned, which is what
            // isViewFromObject and destroyItem expect.
            container.addView(view)

            view

        }else{

            val view: ViewGroup = LayoutInflater.from(context).inflate(R.layout.book_browser_last_page, container, false) as ViewGroup

            // An "author_and_illustrator" entry matches both the author and the illustrator
            // search, so whichever matching entry comes first in the list supplies the name.
            val author = book!!.contributions?.firstOrNull { c -> c.contributionType == "author_and_illustrator" || c.contributionType == "author" }?.contributor?.name
            val illustrator = book!!.contributions?.firstOrNull { c -> c.contributionType == "author_and_illustrator" || c.contributionType == "illustrator" }?.contributor?.name
            val editor = book!!.contributions?.firstOrNull { c -> c.contributionType == "publisher" }?.contributor?.name

            book?.urlToCover?.let { view.findViewById<BlurryCover>(R.id.blurry_Cover).setImage(it) }

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            //Record button
            val cta = view.findViewById<MaterialButton>(R.id.record)

            cta.setOnClickListener{

                val intent = Intent(context, ChooseKid::class.java)
                intent.putExtra("book_id", book!!.id)
                context!!.startActivity(intent)

            }

            // Author alone or illustrator alone gives a fixed string with no name. When both are
            // present, the combined string with both names replaces it, or the single-name form if
            // the names are equal. The editor line is then appended after a line break, so with
            // only an editor the text starts with a newline.
            var about = ""

            if(author != null){
                about = context!!.getString(R.string.browse_book_author)
            }

            if(illustrator != null){
                about = context!!.getString(R.string.browse_book_illustrator)
            }

            if(author != null && illustrator != null){

                about = context!!.getString(R.string.browse_book_authorandillustrator, author, illustrator)

                if(author == illustrator)
                    about = context!!.getString(R.string.browse_book_sameauthorandillustrator, author)
            }

            if(editor != null){
                about = "$about\n${context!!.getString(R.string.browse_book_editor, editor)}"
            }
            //try to get kids
            val realm = Realm.getDefaultInstance()
            // The number of kids picks the wording: none gives the "zero" strings, exactly one
            // puts that kid's first name into both strings, and two or more give the generic
            // strings.
            val kids = realm.where(Kid::class.java).findAll()

            var ctaTxt = ""
            var desc2Txt = ""

            when{
                kids.size == 0 -> {
                    ctaTxt = context!!.getString(R.string.browse_book_author_btn_zero)
                    desc2Txt = context!!.getString(R.string.browse_book_author_desc2_zero)
                }
                kids.size == 1 -> {
                    ctaTxt = context!!.getString(R.string.browse_book_author_btn_one, kids[0]?.firstName)
                    desc2Txt = context!!.getString(R.string.browse_book_author_desc2_one, kids[0]?.firstName)
                }
                else -> {
                    ctaTxt = context!!.getString(R.string.browse_book_author_btn_other)
                    desc2Txt = context!!.getString(R.string.browse_book_author_desc2_other)
                }
            }

            val favoriteBtn = view.findViewById<MaterialButton>(R.id.favorite)

            // Set favorite button action
            favorite(favoriteBtn)

            // Set cta button text
            cta.text = ctaTxt

            // Set kids
            val kidsList = view.findViewById<RecyclerView>(R.id.kids)
            kidsList.layoutManager = layoutManager
            kidsList.adapter = SimpleKidAdapter(kids, context, autoUpdate = false)

            //Set title
            val title = view.findViewById<TextView>(R.id.title)
            title.text = book?.title

            //Set desc
            val desc = view.findViewById<TextView>(R.id.text)
            desc.text = context!!.getString(R.string.browse_book_author_desc1) + "\n\n" + desc2Txt

            //Set about
            val aboutEl = view.findViewById<TextView>(R.id.about)
            aboutEl.text = about

            container.addView(view)

            view

        }
    }


    /**
     * Called once when the closing page is built and again after each successful mutation, to
     * refresh the icon and text and enable the button again.
     */
    fun favorite(favoriteBtn: MaterialButton ){

        favoriteBtn.apply {

            isEnabled = true

            setOnClickListener {

                // When offline, a dialog is shown and the handler returns before the button is
                // disabled, so the user can try again.
                if(!Core.isConnected(context!!)){
                    Core.simpleDialog(context!!, context!!.getString(R.string.i18n_KUSSULAX), context!!.getString(R.string.i18n_ZICHOTUSS), context!!.getString(R.string.i18n_TIBEKAK)) {
                    }
                    return@setOnClickListener
                }

                // The button is disabled while a mutation is in flight. The error callbacks are
                // empty, so after a failed call it stays disabled until favorite is bound again.
                it.isEnabled = false

                if(book!!.isFavorite){

                    ApolloHelper.callbackMutation(
                        context!!,
                        RemoveFromFavoritesMutation(book!!.id!!),
                        {
                            val realm = Realm.getDefaultInstance()
                            // The flag is written inside a Realm transaction. That commit also
                            // fires the listener registered in init.
                            realm.executeTransaction { book!!.isFavorite = false }
                            Library.changeFavorite = true

                            favorite(favoriteBtn)
                        },
                        {

                        }
                    )

                }else{

                    ApolloHelper.callbackMutation(
                        context!!,
                        AddToFavoriteMutation(
                            book!!.id!!
                        ),
                        {
                            val realm = Realm.getDefaultInstance()
                            realm.executeTransaction { book!!.isFavorite = true }
                            Library.changeFavorite = true

                            favorite(favoriteBtn)
                        },
                        {

                        }
                    )
                }


            }

            // The icon and label are read from book.isFavorite at bind time, so they show the
            // state as it was when favorite was last called.
            icon = if(book!!.isFavorite)
                context!!.getDrawable(R.drawable.ic_baseline_star_24)
            else
                context!!.getDrawable(R.drawable.ic_baseline_star_border_24)

            text = if(book!!.isFavorite)
                context!!.getString(R.string.i18n_TEJEPAV)
            else
                context!!.getString(R.string.i18n_ZEFACHID)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the page view itself, so removing it from the container is enough.
        container.removeView(`object` as View)
    }

    /**
     * Compares by identity, because instantiateItem returns the inflated view as the page's key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`


    override fun getCount(): Int {

        // Picture pages plus one closing page, capped at five: 7 pages give 5, 3 pages give 4, and
        // 0 pages give 1 (only the closing page).
        val pagesNb = if(book!!.pages!!.size > 4) 5 else book!!.pages!!.size + 1

        return pagesNb
    }


    override fun getPageTitle(position: Int): CharSequence {
        // Uses the id of the page at this position as its title text.
        return book?.pages?.get(position)?.id.toString()
    }
}
