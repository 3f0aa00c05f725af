/*
 * No-op cancellation handler used when a found game resumes the picker.
 */
package com.rm.scorchdroid

internal object PickJoinTargetCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {}
}
