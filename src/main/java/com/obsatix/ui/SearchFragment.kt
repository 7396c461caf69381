/*
 * Validates a search name, pairs it with a profile field chosen in the spinner and that field's
 * typed value, and starts SearchResultActivity with all three as extras. onViewCreated attaches
 * the field adapter and wires the search button to search. Between onStart and onStop the fragment
 * is registered on Bus, so a fragment-selected event clears any error shown on the name.
 */
package com.obsatix.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView
import com.obsatix.Bus
import com.obsatix.FragmentStarter
import com.obsatix.IntentBuilder
import com.obsatix.R
import com.obsatix.annotated.InjectLayout
import com.obsatix.utils.inject
import com.obsatix.utils.plusAssign
import com.obsatix.utils.text

@InjectLayout(res = R.layout.fragment_search)
class SearchFragment : BaseFragment() {
    val name: TextView by inject(R.id.name)
    val param: TextView by inject(R.id.param)
    val spinner: Spinner by inject(R.id.spinner)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        spinner.adapter = SpinAdapter()
        view.findViewById<View>(R.id.searchBtn)!! += ::search
    }

    fun search(v: View) {
        val nameText = name.text()
        // At least one of the first two words must be longer than a single character
        if (nameText.split("[^\\w\']+".toRegex()).take(2).filter { it.length > 1 }.isEmpty()) {
            name.error = getString(R.string.too_short_search)
        } else {
            // The selected item is the (key, label) pair from SpinAdapter; only the key is sent as
            // the field name.
            val (fieldName, fieldText) = spinner.selectedItem as Pair<String, String>
            IntentBuilder(FragmentStarter(this), Intent(activity, SearchResultActivity::class.java))
                    .extra(SearchResultActivity.EXTRA_NAME, nameText)
                    .extra(SearchResultActivity.EXTRA_FIELD_NAME, fieldName)
                    .extra(SearchResultActivity.EXTRA_FIELD_VALUE, param.text())
                    .start()
        }
    }


    override fun onStart() {
        super.onStart()
        // This is paired with the unregister in onStop, so events reach only a started fragment.
        Bus.register(this)
    }

    override fun onStop() {
        super.onStop()
        Bus.unregister(this)
    }

    fun onEvent(e: MainActivity.MainActivityFragmentSelectedEvent) {
        name.setError(null, null)
    }

    inner class SpinAdapter : BaseAdapter() {
        /**
         * Insertion order is kept, so each spinner position maps to a fixed pair, e.g. position 1
         * is "college".
         */
        val map = linkedMapOf(
                "highSchool" to getString(R.string.signup_high_school),
                "college" to getString(R.string.signup_college),
                "hometown" to getString(R.string.signup_home_town),
                "currentCity" to getString(R.string.signup_current_city),
                "employer" to getString(R.string.signup_employer)
        )

        override fun getCount() = map.size
        /**
         * Builds a fresh list of pairs on every call and indexes it by position.
         */
        override fun getItem(position: Int) = map.toList()[position]
        override fun getItemId(position: Int) = position.toLong()
        /**
         * Inflates a new row for every call without using convertView, and shows only the label,
         * the pair's second value.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                activity!!.layoutInflater
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false).apply { (this as TextView).text = getItem(position).second }
    }
}
