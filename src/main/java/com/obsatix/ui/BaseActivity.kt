package com.obsatix.ui

import android.os.Bundle
import android.support.v7.app.ActionBarActivity
import android.view.Menu
import android.view.MenuItem

import com.obsatix.annotated.AnnotatedHandlerFinder
import com.obsatix.annotated.InjectLayout
import com.obsatix.annotated.OptionsMenu

/**
 * Subclasses configure themselves through class annotations, as BaseFragment does for fragments:
 * InjectLayout supplies the content layout and OptionsMenu the menu resource, whose OptionsItem
 * handlers are found by AnnotatedHandlerFinder.
 */
open class BaseActivity : ActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in the base onCreate, so the layout exists before a subclass's onCreate code that
        // runs after super.
        javaClass.getAnnotation(InjectLayout::class.java)?.let { setContentView(it.res) }
        // This runs before a subclass can set its toolbar, so supportActionBar may still be null
        // here.
        showHome()
    }

    /**
     * Shows the up arrow, which leaves the screen; a screen with no action bar yet calls this again
     * once it has set its toolbar.
     */
    open fun showHome() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        javaClass.getAnnotation(OptionsMenu::class.java)?.let { menuInflater.inflate(it.res, menu) }
        // The result from super decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up always finishes the activity, even if an OptionsItem handler exists for home.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        // Annotated handlers get the first chance; the framework default runs only when none
        // consumes the item.
        return AnnotatedHandlerFinder.onOptionsItem(this, item) || super.onOptionsItemSelected(item)
    }
}
