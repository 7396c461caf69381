/*
 * Sets up a toolbar-driven navigation drawer for subclasses and reports drawer closes as an
 * observable stream. setContentView installs the toolbar and attaches a toggle whose close
 * callback pushes into a subject. drawerClosed filters that subject by emit, which closeDrawers
 * sets and the close callback clears, so subscribers see only closes started through closeDrawers.
 * The lifecycle overrides use the toggle, so subclasses must call setContentView before
 * onPostCreate runs.
 */
package com.obsatix.ui

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import com.obsatix.R
import com.obsatix.utils.inject
import kotlin.properties.Delegates
import rx.Observable
import rx.subjects.PublishSubject

open class BaseDrawerActivity : BaseActivity() {

    private val drawerLayout: DrawerLayout by inject(R.id.drawer_layout)
    private val toolbar: Toolbar by inject(R.id.toolbar)
    /**
     * Assigned only in setContentView; reading it before then throws IllegalStateException.
     */
    private var drawerToggle: ActionBarDrawerToggle by Delegates.notNull()

    private val drawerClosedEvent = PublishSubject.create<Unit>()

    // Set when the drawer is closed programmatically, so that the close is reported through drawerClosed
    var emit = false

    override fun showHome() {
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setSupportActionBar(toolbar)
        // Being an inner class, the toggle also gets this activity's toolbar, so the navigation
        // icon toggles the drawer.
        drawerToggle = ListenableDrawerToggle(
                this,
                drawerLayout,
                R.string.app_name,
                R.string.app_name)
        drawerLayout.setDrawerListener(drawerToggle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        // Back first closes an open start drawer and only leaves the activity when it is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    inner class ListenableDrawerToggle(activity: Activity, drawerLayout: DrawerLayout, openDrawerContentDescRes: Int, closeDrawerContentDescRes: Int) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {
        override fun onDrawerClosed(drawerView: View?) {
            super.onDrawerClosed(drawerView)
            // Emitting before clearing emit lets the drawerClosed filter still see true for a
            // close started by closeDrawers.
            drawerClosedEvent.onNext(Unit)
            emit = false
            supportInvalidateOptionsMenu()
        }

        override fun onDrawerOpened(drawerView: View?) {
            super.onDrawerOpened(drawerView)
            supportInvalidateOptionsMenu()
        }
    }

    val drawerClosed: Observable<Unit>
        get() = drawerClosedEvent.filter { emit }

    fun closeDrawers() {
        // Set before closing so the close callback's event passes the drawerClosed filter.
        emit = true
        drawerLayout.closeDrawers()
    }

    fun isDrawerOpen(): Boolean {
        return drawerLayout.isDrawerOpen(Gravity.START)
    }
}
