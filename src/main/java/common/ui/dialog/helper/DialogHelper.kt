/*
 * Every public member goes through builder, which sets the title and message on an
 * AlertDialog.Builder; it then adds buttons and finishes with build. The show variants call a
 * matching create variant and then show the result. A string-resource title passes through title
 * first. A nullable context is checked with requireNotNull, which throws IllegalArgumentException
 * on null before anything is built.
 */
package common.ui.dialog.helper

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnClickListener
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.cylerix.android.booming.R

/**
 * Builds the app's alert dialogs. The create* members only build the dialog; the show* members
 * also show it before returning it, so a caller may keep the result or drop it. A title of null,
 * "" or 0 leaves the dialog without a title. Buttons do not dismiss on their own beyond what
 * AlertDialog does; the listeners decide. A built dialog already holds its views, its message under
 * R.id.dialog_msg, so a caller may look it up and set its text before show().
 */
object DialogHelper {

    @JvmStatic
    fun createConfirmDialog(
        context: Context, message: String, title: String, positive: String, negative: String,
        onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        return builder(context, title, message)
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .build()
    }

    @JvmStatic
    fun createConfirmDialog(
        context: Context, message: String, @StringRes title: Int, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        return builder(context, title(context, title), message)
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .build()
    }

    /**
     * Builds a single-button dialog with no title. A null context throws here, so the caller gets
     * no dialog.
     */
    @JvmStatic
    fun createConfirmDialog(
        context: Context?, message: String, @StringRes positive: Int, onPositive: OnClickListener
    ): Dialog {
        return builder(requireNotNull(context), null, message)
            .setPositiveButton(positive, onPositive)
            .build()
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context, message: String, @StringRes positive: Int, onPositive: OnClickListener
    ): Dialog {
        // Delegates to the untitled single-button create variant, then shows the dialog before
        // returning it.
        return createConfirmDialog(context, message, positive, onPositive).apply { show() }
    }

    @JvmStatic
    fun showConfirmDialog(
        context: Context, message: String, @StringRes title: Int, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        return createConfirmDialog(context, message, title, positive, negative, onPositive, onNegative)
            .apply { show() }
    }

    @JvmStatic
    fun showDialog(
        context: Context, message: String, title: String?, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        return create(context, message, title, positive, negative, onPositive, onNegative).apply { show() }
    }

    @JvmStatic
    fun create(
        context: Context, message: String, title: String?, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        return builder(context, title, message)
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .build()
    }

    /** A dialog whose content is [view] instead of a message. */
    @JvmStatic
    fun create(
        context: Context, @StringRes title: Int, view: View, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        // The message is null, so the given view is the dialog's only content and it has no
        // message view to retag.
        return builder(context, title(context, title), null)
            .setView(view)
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .build()
    }

    @JvmStatic
    fun createDialog(
        context: Context?, title: String, @StringRes message: Int, @StringRes positive: Int,
        @StringRes negative: Int, onPositive: OnClickListener, onNegative: OnClickListener
    ): Dialog {
        val ctx = requireNotNull(context)
        // The message resource is read from the context now, so the dialog holds the plain string.
        return builder(ctx, title, ctx.getString(message))
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .build()
    }

    @JvmStatic
    fun createDialog(
        context: Context?, title: String, message: String, @StringRes positive: Int,
        onPositive: OnClickListener
    ): Dialog {
        return builder(requireNotNull(context), title, message)
            .setPositiveButton(positive, onPositive)
            .build()
    }

    /**
     * Builder.create returns the dialog, and the inner create is the dialog's own. It installs the
     * content view before show, so findViewById can find the message view and give it the
     * R.id.dialog_msg id. When there is no message view, the safe call leaves the dialog
     * unchanged.
     */
    private fun AlertDialog.Builder.build(): Dialog = create().apply {
        create()
        findViewById<TextView>(android.R.id.message)?.id = R.id.dialog_msg
    }

    /**
     * A null title or message is passed straight to the builder, which then leaves that part out.
     */
    private fun builder(context: Context, title: CharSequence?, message: CharSequence?): AlertDialog.Builder {
        return AlertDialog.Builder(context).setTitle(title).setMessage(message)
    }

    private fun title(context: Context, @StringRes title: Int): String? {
        // Resource id 0 stands for no title: it maps to null, which builder hands to setTitle.
        return if (title == 0) null else context.getString(title)
    }
}
