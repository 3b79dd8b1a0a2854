/*
 * Holds UI helpers on Context and Activity: picking a text color for an equity percentage, opening
 * this app's store listing, and opening a URL in a Custom Tab. The color helper resolves five
 * color resources and then picks one by the number of players and bands of equity. The two
 * navigation helpers build an ACTION_VIEW or Custom Tabs intent from the app's package name or a
 * given URL. They do not depend on each other and share no state.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat

import com.melsaro.mindstudios.shortdeckoddscalculator.R

import org.jetbrains.anko.toast

/**
 * Null equity gives white; 0.0, negative, NaN or a playersCount outside 1..10 all reach the final
 * red. One player always gives yellow. For 2 to 10 players the orange/yellow and yellow/green
 * bounds sit near 0.8 and 1.2 times 100/playersCount. For 4 players the even share is 25, so the
 * bounds are 20 and 30. With 3 players, equity 35.0 fails 0..26, falls in 26..40 and returns
 * yellow.
 */
fun Context.getColorForEquity(playersCount: Int, equity: Double?): Int {
    val green = ContextCompat.getColor(this, R.color.color_percent_green)
    val yellow = ContextCompat.getColor(this, R.color.color_percent_yellow)
    val orange = ContextCompat.getColor(this, R.color.color_percent_orange)
    val red = ContextCompat.getColor(this, R.color.color_percent_red)
    val white = ContextCompat.getColor(this, android.R.color.white)
    if (equity == null) return white

    // Zero equity skips every band and returns red, not orange.
    if(equity != 0.0) when(playersCount) {
        1 -> return yellow
        2 -> {
            when {
                (equity >= 0.0 && equity < 40.0) -> return orange
                (equity >= 40.0 && equity < 60.0) -> return yellow
                (equity >= 60.0) -> return green
            }
        }
        3 -> {
            when {
                (equity >= 0.0 && equity < 26.0) -> return orange
                (equity >= 26.0 && equity < 40.0) -> return yellow
                (equity >= 40.0) -> return green
            }
        }
        4 -> {
            when {
                (equity >= 0.0 && equity < 20.0) -> return orange
                (equity >= 20.0 && equity < 30.0) -> return yellow
                (equity >= 30.0) -> return green
            }
        }
        5 -> {
            when {
                (equity >= 0.0 && equity < 16.0) -> return orange
                (equity >= 16.0 && equity < 24.0) -> return yellow
                (equity >= 24.0) -> return green
            }
        }
        6 -> {
            when {
                (equity >= 0.0 && equity < 13.4) -> return orange
                (equity >= 13.4 && equity < 20.0) -> return yellow
                (equity >= 20.0) -> return green
            }
        }
        7 -> {
            when {
                (equity >= 0.0 && equity < 11.5) -> return orange
                (equity >= 11.5 && equity < 17.1) -> return yellow
                (equity >= 17.1) -> return green
            }
        }
        8 -> {
            when {
                (equity >= 0.0 && equity < 10.0) -> return orange
                (equity >= 10.0 && equity < 15.0) -> return yellow
                (equity >= 15.0) -> return green
            }
        }
        9 -> {
            when {
                (equity >= 0.0 && equity < 8.9) -> return orange
                (equity >= 8.9 && equity < 13.3) -> return yellow
                (equity >= 13.3) -> return green
            }
        }
        10 -> {
            when {
                (equity >= 0.0 && equity < 8.0) -> return orange
                (equity >= 8.0 && equity < 12.0) -> return yellow
                (equity >= 12.0) -> return green
            }
        }
    }

    // Also reached when no inner band matches, such as negative or NaN equity, because each
    // comparison is then false.
    return red
}

fun Activity.goToMarket() {
    val uri = Uri.parse("market://details?id=$packageName")
    val goToMarket =  Intent(Intent.ACTION_VIEW, uri)

    if (goToMarket.resolveActivity(packageManager) != null) {
        startActivity(goToMarket)
    } else {
        // no app can handle the market link, open the store page in a web browser
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        startActivity(webIntent)
    }
}

/**
 * The toolbar uses colorPrimary. If no activity can handle the parsed Uri, the
 * ActivityNotFoundException is caught and a toast is shown instead.
 */
fun Context.openUrl(url: String) {
    val intent = CustomTabsIntent.Builder().setToolbarColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null)).build()
    try {
        intent.launchUrl(this, Uri.parse(url))
    } catch (e: ActivityNotFoundException) {
        toast("Invalid url")
    }
}
