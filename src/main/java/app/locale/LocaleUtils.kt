package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleUtils {
  fun getCurrentLocale(): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From API 24, the first entry of the preferred-locale list wins.
      LocaleList.getDefault()[0]
    } else {
      Locale.getDefault()
    }
  }

  /** Language code (for example "en") of the locale that getCurrentLocale() picks. */
  @JvmStatic
  fun getSystemLanguage(): String {
    return getCurrentLocale().language
  }

  /**
   * Same value as getSystemLanguage(), so a stored locale language compares equal to the system
   * language until the system setting changes.
   */
  @JvmStatic
  fun getLocaleLanguage(): String {
    return getSystemLanguage()
  }

  @JvmStatic
  fun applyLocale(context: Context): Context {
    return localizeContext(context, getCurrentLocale())
  }

  private fun localizeContext(
    context: Context,
    locale: Locale
  ): Context {
    // Changes the process-wide JVM default, not only this context.
    Locale.setDefault(locale)
    val res = context.resources
    val config = res.configuration

    // Start from a copy of the current configuration.
    val newConfig = Configuration(config)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      newConfig.setLocale(locale)
      // Returns a new context, so callers must use the result.
      context.createConfigurationContext(newConfig)
    } else {
      // Older releases: update the existing resources in place.
      @Suppress("DEPRECATION")
      newConfig.locale = locale
      @Suppress("DEPRECATION")
      res.updateConfiguration(newConfig, res.displayMetrics)
      context
    }
  }
}
