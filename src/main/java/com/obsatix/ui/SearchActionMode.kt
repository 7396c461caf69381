/*
 * Drives a support-library action mode that searches a friend list: each change in the
 * SearchView's text goes into one subject, and the clear item, the close button and a text-input
 * dialog opened from the menu put a field filter into another. observe() pairs the latest values
 * of both, waits for a 200 ms pause and drops repeats, and the companion's filter turns each pair
 * into a predicate over Friendship. onCreateActionMode must run before anything reads searchView,
 * and onDestroyActionMode completes both subjects, so they emit nothing after that.
 */
package com.obsatix.ui

import android.app.AlertDialog
import android.content.Context
import android.support.v4.view.MenuItemCompat
import android.support.v7.view.ActionMode
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.obsatix.R
import com.obsatix.data.Friendship
import com.obsatix.utils.L
import com.obsatix.utils.plusAssign
import com.obsatix.utils.text
import rx.Observable
import rx.functions.Func2
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.properties.Delegates

class SearchActionMode(val ctx: Context) : ActionMode.Callback {
    var active = false
    var searchView: SearchView by Delegates.notNull()
    /**
     * Both subjects start with a value, so combineLatest in observe() emits a first pair before
     * the user types or picks a filter.
     */
    val submitQuery = BehaviorSubject.create("")
    val publishFilter = BehaviorSubject.create(Filter("", ""))
    // menu item id -> user field the filter dialog applies to
    val map = mapOf(
            R.id.school to "highSchool",
            R.id.college to "college",
            R.id.hometown to "hometown",
            R.id.city to "currentCity",
            R.id.employer to "employer")


    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = MenuInflater(ctx)
        inflater.inflate(R.menu.search_my_contacts, menu)
        searchView = MenuItemCompat.getActionView(menu.findItem(R.id.action_search)) as SearchView
        val filterMenuItem = menu.findItem(R.id.action_filter)
        // The filter button added inside the search view acts as if the action_filter menu item
        // had been tapped.
        setupSearchView { menu.performIdentifierAction(filterMenuItem.itemId, 0) }
        active = true
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        searchView.requestFocus();
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            in map -> showDialog(map[item.itemId]!!)
            // An empty value turns the field check off in the predicate, so this clears the filter
            // but keeps the search text.
            R.id.action_clear -> true.apply {
                publishFilter.onNext(Filter("",""))
            }
            else -> false;
        }
    }

    private fun showDialog(key: String): Boolean {
        val input = LayoutInflater.from(ctx).inflate(R.layout.widget_dialog_input, null) as EditText
        val dialog = AlertDialog.Builder(ctx)
            .setView(input).setPositiveButton(android.R.string.ok) { di, i ->
            if (!input.text().isEmpty()) {
                L.v("submit filter");
                publishFilter.onNext(Filter(key, input.text()));
            }
        }.create();
        // The keyboard search key submits and closes the dialog; returning true consumes the key
        // event.
        input.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !input.text().isEmpty()) {
                L.v("submit filter");
                publishFilter.onNext(Filter(key, input.text()));
                dialog.dismiss();
                true
            } else {
                false
            }
        }
        dialog.show();
        return true;
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Once completed, the subjects drop later onNext calls, and subscribers of observe() get
        // onCompleted.
        submitQuery.onCompleted();
        publishFilter.onCompleted();
        active = false
    }

    fun isActive(): Boolean = active

    private fun setupSearchView(onFilter: () -> Unit) {
        searchView.setSubmitButtonEnabled(false)
        // Assumes the SearchView's first child is a LinearLayout and appends the filter button to
        // it.
        val spv = searchView.getChildAt(0) as LinearLayout
        val btn = LayoutInflater.from(ctx).inflate(R.layout.widget_menuitem_filter, null);
        spv.addView(btn)
        btn += { onFilter() }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = true
            override fun onQueryTextChange(newText: String?): Boolean {
                submitQuery.onNext(newText)
                return true
            }
        });
        // Closing resets only the field filter; the query text stays as it was.
        searchView.setOnCloseListener {
            publishFilter.onNext(Filter("",""));
            true;
        }
        searchView.setIconifiedByDefault(false);
        searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    fun observe(): Observable<Pair<String, Filter>> {
        // Typing "a" then "an" within 200 ms emits only ("an", filter); a pair equal to the last
        // one is dropped, because Filter is a data class compared by value.
        return Observable.combineLatest(submitQuery, publishFilter, Func2 { a: String, b: Filter -> a to b })
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged();
    }

    data class Filter(val key: String, val value: String)

    companion object {
        fun filter(pair: Pair<String, Filter>): (Friendship) -> Boolean {
            val (search, f) = pair
            // Splits on runs of characters that are neither word characters nor apostrophes and
            // pads with two empty strings; "ann lee" gives ["ann","lee"], "ann" gives ["ann",""].
            val tokens = (search.split("[^\\w']+".toRegex()).let { it + "" + "" }).take(2)
            // Quoting makes the tokens match as literal text, even when they hold regex
            // characters.
            val q1 = Pattern.quote(tokens[0])
            val q2 = Pattern.quote(tokens[1])
            // full name must contain both search tokens, in either order, each at a word start
            val p = Pattern.compile("^((" + q1 + ".*\\s" + q2 + ".*)|(" + q2 + ".*\\s" + q1 + ".*))$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

            return {
                val u = it.fromUser
                // With a value set, a missing key or null field rejects the user; otherwise the
                // value is matched as a case-insensitive substring.
                var allow = if (f.value.isNotEmpty()) {
                    if (u.containsKey(f.key)) u.getString(f.key)?.lowercase()?.contains(f.value.lowercase()) ?: false else false
                } else true
                // matches() needs the whole full name to fit the pattern; with tokens "ann" and ""
                // it must start with "ann" and have whitespace later, or have a word starting with
                // "ann" after whitespace.
                allow = allow and p.matcher(u.fullName).matches()

                allow
            }
        }
    }
}
