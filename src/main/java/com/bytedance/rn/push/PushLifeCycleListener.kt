/*
 * A composite e_2 that forwards each of a(Context), a(Intent) and a() to a fixed list of two
 * listeners, g and a_2, in that order. The constructor is private. The only instance comes from
 * InstanceProvider on the first read of factory.instance, and PushDepend.d hands that instance to
 * the push manager.
 */
package com.bytedance.rn.push

import android.content.Context
import android.content.Intent
import com.ss.android.message.e_2
import com.ss.android.newmedia.redbadge.g
import com.ss.android.partner.a_2

class PushLifeCycleListener private constructor() : e_2 {
    private val listeners: MutableList<e_2>

    /**
     * List order is call order: g receives every callback before a_2.
     */
    init {
        listeners = ArrayList()
        listeners.add(g())
        listeners.add(a_2())
    }

    override fun a(context: Context) {
        for (i in listeners.indices) {
            listeners[i].a(context)
        }
    }

    override fun a(intent: Intent) {
        for (i in listeners.indices) {
            listeners[i].a(intent)
        }
    }

    override fun a() {
        for (i in listeners.indices) {
            listeners[i].a()
        }
    }

    class PushLifeCycleListenerFactory internal constructor() {
        val instance: PushLifeCycleListener by lazyInstance
    }

    companion object {
        /**
         * lazy uses its default synchronized mode, so concurrent first reads of factory.instance
         * still get one shared object.
         */
        private val lazyInstance = lazy(InstanceProvider)
        val factory: PushLifeCycleListenerFactory

        init {
            factory = PushLifeCycleListenerFactory()
        }
    }

    private object InstanceProvider : Function0<PushLifeCycleListener> {
        override fun invoke(): PushLifeCycleListener {
            return PushLifeCycleListener()
        }
    }
}
