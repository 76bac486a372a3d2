/*
 * Builds the Intent that opens the app's launch target from a push message and acts as the
 * notification show handler. Construction lives in MessageIntentFactory, exposed through the
 * companion factory. That way the a(context, entity) override here and
 * PushDepend.onClickNotPassThroughNotification produce identical intents. The image callback is
 * invoked at once.
 */
package com.bytedance.rn.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.ss.android.newmedia.message.MessageShowHandlerService
import com.ss.android.newmedia.message.a_2

class MessageHandler : MessageShowHandlerService() {
    class MessageIntentFactory internal constructor() {
        fun buildIntent(context: Context, messageEntity: a_2): Intent {
            val intent = d.h.a.e.e.d_2.a(context, context.packageName)
            // NEW_TASK is needed because callers such as PushDepend's click handler start the
            // intent from a plain Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from_notification", true)
            intent.putExtra("msg_from", 1L)
            // These extras let the launched screen tell that it came from a notification and which
            // message id opened it.
            intent.putExtra("msg_id", messageEntity.g)
            // If parsing throws, the stack trace is printed and the intent is returned without
            // data.
            if (messageEntity.h != null) {
                try {
                    intent.data = Uri.parse(messageEntity.h)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.e(
                "MessageHandler",
                "showWithNotification: putExtra MSG_ID id id = " + messageEntity.g
            )
            return intent
        }
    }

    override fun a(context: Context, messageEntity: a_2): Intent {
        return factory.buildIntent(context, messageEntity)
    }

    override fun a(
        imageUrl: String,
        imageDownloadCallback: MessageShowHandlerService.d_2
    ) {
        // Calls back immediately without using imageUrl.
        imageDownloadCallback.a()
    }

    companion object {
        val factory = MessageIntentFactory()
    }
}
