package com.obsatix.ui

import android.support.v7.widget.RecyclerView

import com.squareup.picasso.Picasso

class PicassoRecyclerViewListener : RecyclerView.OnScrollListener() {
    companion object {
        /**
         * Only image requests tagged with this value are paused or resumed by this listener.
         */
        val TAG = "PicassoRecyclerTag"
    }

    // Pause image loading while the list is flinging, resume it otherwise
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Idle and dragging states both resume loading, so images load while the finger moves the
        // list.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING)
            Picasso.with(recyclerView.context).pauseTag(TAG)
        else
            Picasso.with(recyclerView.context).resumeTag(TAG)
    }
}
