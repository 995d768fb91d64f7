/*
 * Lambda factory that builds a new WelcomeFragment on each call.
 */
package com.cylerix.android.booming.ui

internal val welcomeFragmentFactory: () -> WelcomeFragment = { WelcomeFragment() }
