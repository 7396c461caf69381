package com.obsatix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.obsatix.R
import com.obsatix.annotated.OptionsItem
import com.obsatix.annotated.OptionsMenu
import com.obsatix.async2ui
import com.obsatix.data.Type
import com.obsatix.helpers.ParseHelper
import com.obsatix.utils.extra
import com.obsatix.utils.inject
import rx.lang.kotlin.asObservable
import rx.schedulers.Schedulers
import java.io.Serializable

/**
 * Lets the current member choose which of their details to share with EXTRA_USER_TO: every
 * personal one, every work one, or single ones from a list. The "selected" extra holds the
 * objectIds shared so far. Done hands back EXTRA_USER_TO and the chosen Infos under
 * EXTRA_SELECTED with RESULT_OK.
 */
@OptionsMenu(res = R.menu.access_level)
class AccessLevelActivity : BaseActivity() {
    companion object {
        val EXTRA_USER_TO = "EXTRA_USER_TO"
        val EXTRA_SELECTED = "EXTRA_SELECTED"
    }

    enum class TypeInfo { EMAIL, PHONE, ADDRESS, SOCIAL }

    /**
     * One shareable detail of the member; text is what its row shows.
     */
    open class Info(val objectId: String, val text: String?, val typeInfo: TypeInfo, val type: Type,
                    var selected: Boolean = false) : Serializable {
        /**
         * A null text shows as an empty row rather than the word null.
         */
        override fun toString() = text.orEmpty()
    }

    /**
     * The handle becomes the row text, and network is kept apart so the list can pick its icon.
     */
    class SocialInfo(objectId: String, val network: String, handle: String?, typeInfo: TypeInfo, type: Type) :
            Info(objectId, handle, typeInfo, type)

    private val userTo: String? by extra(EXTRA_USER_TO)
    /**
     * A missing extra means nothing starts out selected.
     */
    private val preselected: Array<String>? by extra("selected")

    /**
     * Read once off the UI thread from the latest profile and replayed to every subscriber, so the
     * choosers change the same Infos in place.
     */
    val infos by lazy {
        /**
         * last() waits for the profile stream to complete and uses its final value. An empty
         * stream errors instead.
         */
        ParseHelper.fetchProfile().map(InfosMapper).last().flatMap { it.asObservable() }
                .doOnNext { it.selected = it.objectId in preselected.orEmpty() }
                .subscribeOn(Schedulers.io()).cache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After a restart the fragment manager restores the chooser, and
        // adding another would stack two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ChooserFragment()).commit()
        }
    }

    @OptionsItem(res = R.id.action_done)
    fun done() {
        // This blocks the UI thread until infos completes, which is immediate once cache() holds
        // the list. single() gets the one list toList builds, even if it is empty.
        val selected = infos.filter(OnConnectAllFilter).doOnNext(LogObjectIdAction).toList().toBlocking().single()
        // Wrapped in an ArrayList so the list goes in as a Serializable; the Info objects inside
        // are Serializable too.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_USER_TO, userTo).putExtra(EXTRA_SELECTED, ArrayList(selected)))
        finish()
    }

    class ChooserFragment : Fragment() {
        val owner get() = activity as AccessLevelActivity
        // Looked up on every read: the view is made anew when the list is popped off the back stack.
        val personal: CheckBox by inject(lazy = false)
        val work: CheckBox by inject(lazy = false)
        val custom: CheckBox by inject(lazy = false)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                inflater.inflate(R.layout.fragment_access_chooser, container, false)

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            personal.setOnClickListener(ChooserPersonalClick(this))
            work.setOnClickListener(ChooserWorkClick(this))
            custom.setOnClickListener(ChooserCustomClick(this))
            // The whole list arrives at once through toList, after the click listeners are set.
            owner.infos.toList().async2ui().subscribe(ChooserSync(this))
        }
    }

    class ListFragment : android.support.v4.app.ListFragment() {
        val owner get() = activity as AccessLevelActivity
        val adapter by lazy(ListAdapterFactory(this))

        /** The social_<network> drawable, 0 for a network without one. */
        fun icon(network: String) = resources.getIdentifier("social_$network", "drawable", activity.packageName)

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The adapter is set before infos is read, so the list shows empty until ListSync
            // runs.
            listAdapter = adapter
            listView.onItemClickListener = ListItemClick(this)
            owner.infos.toList().async2ui().subscribe(ListSync(this))
        }
    }
}
