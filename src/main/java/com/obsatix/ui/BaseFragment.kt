/*
 * Sets up fragment subclasses from annotations on their runtime class: InjectLayout gives the view
 * layout, OptionsMenu enables and inflates a menu, and item clicks go first to
 * AnnotatedHandlerFinder.
 */
package com.obsatix.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.obsatix.annotated.AnnotatedHandlerFinder
import com.obsatix.annotated.InjectLayout
import com.obsatix.annotated.OptionsMenu

open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called here, before the menu is built, because without setHasOptionsMenu the system
        // never calls onCreateOptionsMenu for this fragment.
        if (javaClass.getAnnotation(OptionsMenu::class.java) != null) {
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = javaClass.getAnnotation(InjectLayout::class.java)
        // Without an InjectLayout annotation this returns null, so the fragment has no view.
        return layout?.res?.let {
            inflater.inflate(it, container, false)!!
        };
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val optionsMenu = javaClass.getAnnotation(OptionsMenu::class.java)
        if (optionsMenu != null) {
            inflater.inflate(optionsMenu.res, menu)
        } else {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Short-circuit: the superclass handler runs only when the finder returns false.
        return AnnotatedHandlerFinder.onOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
