/*
 * Enumerates the music states passed to MusicOutput.setState, each paired with a lowercase string
 * name.
 */
package com.rm.scorchdroid

enum class MusicState(val xmlName: String) {
    LOADING("loading"),
    WAIT   ("wait"),
    BUYING ("buying"),
    PLAYING("playing"),
    SHOT   ("shot"),
    SCORE  ("score"),
}
