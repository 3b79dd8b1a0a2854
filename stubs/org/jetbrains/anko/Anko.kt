// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the helpers this app calls,
// each doing its work through the platform API.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

fun View.onClick(handler: (View?) -> Unit) = setOnClickListener { handler(it) }

fun View.onLongClick(handler: (View?) -> Boolean) = setOnLongClickListener { handler(it) }

fun View.onTouch(handler: (View, MotionEvent) -> Boolean) = setOnTouchListener { v, event -> handler(v, event) }

fun CompoundButton.onCheckedChange(handler: (CompoundButton?, Boolean) -> Unit) =
    setOnCheckedChangeListener { button, isChecked -> handler(button, isChecked) }

fun ExpandableListView.onGroupClick(handler: (ExpandableListView?, View?, Int, Long) -> Boolean) =
    setOnGroupClickListener { parent, v, groupPosition, id -> handler(parent, v, groupPosition, id) }

fun ExpandableListView.onChildClick(handler: (ExpandableListView?, View?, Int, Int, Long) -> Boolean) =
    setOnChildClickListener { parent, v, groupPosition, childPosition, id -> handler(parent, v, groupPosition, childPosition, id) }

class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(handler: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = handler
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    /**
     * Start and stop of tracking always do nothing here, and no handler can be set for them.
     * Anko's listener accepts a handler for each.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.onSeekBarChangeListener(init: SeekBarListener.() -> Unit) =
    setOnSeekBarChangeListener(SeekBarListener().apply(init))

/**
 * Each pair becomes an intent extra; lists go as parcelable array lists.
 */
fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
    // A value of an unsupported type throws IllegalArgumentException in this stub, where Anko
    // throws its own AnkoException.
    params.forEach { (key, value) ->
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is List<*> -> putParcelableArrayListExtra(key, ArrayList(value.filterIsInstance<Parcelable>()))
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Extra $key of type ${value.javaClass.name} is not supported")
        }
    }
    return this
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(*params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(this, T::class.java).putExtras(*params), requestCode)

class AlertBuilder(context: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)

    fun show(): DialogInterface = builder.show()
}

fun AlertBuilder.okButton(handler: (DialogInterface) -> Unit) {
    builder.setPositiveButton(android.R.string.ok) { dialog, _ -> handler(dialog) }
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
        init()
    }

fun Context.browse(url: String): Boolean = startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun Context.email(email: String): Boolean = startIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))

private fun Context.startIntent(intent: Intent): Boolean =
    try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setText(value)

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)

var ImageView.image: Drawable?
    get() = drawable
    set(value) = setImageDrawable(value)
