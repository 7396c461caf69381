/*
 * A thin wrapper over the default greenrobot EventBus, so every post and registration goes through
 * one shared instance.
 */
package com.obsatix

object Bus {

    fun post(event: Any) {
        de.greenrobot.event.EventBus.getDefault().post(event)
    }

    fun register(target: Any) {
        de.greenrobot.event.EventBus.getDefault().register(target)
    }

    fun unregister(target: Any) {
        de.greenrobot.event.EventBus.getDefault().unregister(target)
    }

}
