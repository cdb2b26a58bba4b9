/*
 * Loads four DIN font weights from app assets on first use and keeps each Typeface in a
 * process-wide field. Later TextViews reuse the same object instead of reading the file again.
 * Each weight has a setter that applies it to a TextView and a getter that returns it. Both use
 * the same field, so whichever is called first does the load. Assets are opened through the
 * application context rather than the caller's Context.
 */
package com.brivira.pro.view.commonUI

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

object DinFontUtil {

    /**
     * Each field is null until its weight is first requested. It is then set once and never
     * cleared.
     */
    private var boldTypeface: Typeface? = null
    private var mediumTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    private var lightTypeface: Typeface? = null

    @JvmStatic
    fun setBoldFont(context: Context, textView: TextView) {
        if (boldTypeface == null) {
            boldTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-BoldAlternate.ttf")
        }
        textView.typeface = boldTypeface
    }

    @JvmStatic
    fun getBoldTypeface(context: Context): Typeface {
        if (boldTypeface == null) {
            boldTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-BoldAlternate.ttf")
        }
        // createFromAsset returns a Typeface or throws, so after the branch the field is non-null
        // and the !! holds.
        return boldTypeface!!
    }

    @JvmStatic
    fun setMediumFont(context: Context, textView: TextView) {
        if (mediumTypeface == null) {
            mediumTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-MediumAlternate.otf")
        }
        textView.typeface = mediumTypeface
    }

    @JvmStatic
    fun getMediumTypeface(context: Context): Typeface {
        if (mediumTypeface == null) {
            mediumTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-MediumAlternate.otf")
        }
        return mediumTypeface!!
    }

    @JvmStatic
    fun setRegularFont(context: Context, textView: TextView) {
        if (regularTypeface == null) {
            regularTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-RegularAlternate.otf")
        }
        textView.typeface = regularTypeface
    }

    @JvmStatic
    fun getRegularTypeface(context: Context): Typeface {
        if (regularTypeface == null) {
            regularTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-RegularAlternate.otf")
        }
        return regularTypeface!!
    }

    @JvmStatic
    fun setLightFont(context: Context, textView: TextView) {
        if (lightTypeface == null) {
            lightTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-LightAlternate.otf")
        }
        textView.typeface = lightTypeface
    }

    @JvmStatic
    fun getLightTypeface(context: Context): Typeface {
        if (lightTypeface == null) {
            lightTypeface =
                Typeface.createFromAsset(context.applicationContext.assets, "fonts/DIN-LightAlternate.otf")
        }
        return lightTypeface!!
    }
}
