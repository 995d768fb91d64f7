package com.cylerix.android.booming.event

/**
 * The editor is done with a video; MainActivity then asks for a review.
 */
class FinishVideoEditEvent
