/*
 * Lambda factory that builds a new VersionUpdateDialog on each call.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.dialog.VersionUpdateDialog

internal val updateDialogFactory: () -> VersionUpdateDialog = { VersionUpdateDialog() }
