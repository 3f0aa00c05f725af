/*
 * Names the two axes along which a slider can be laid out.
 */
package com.rm.scorchdroid

enum class SliderOrientation {
    Vertical,
    Horizontal
}
