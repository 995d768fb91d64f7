/*
 * Immutable pairing of an update type code with a ticket count.
 */
package com.cylerix.android.booming.api.model

data class TicketReq(val update_type: Int, val ticket_count: Int)
