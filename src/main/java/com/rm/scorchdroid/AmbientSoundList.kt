/*
 * Fetches ambient sound data from NativeBridge and parses it into a list of AmbientSound.
 */
package com.rm.scorchdroid

suspend fun ambientSoundList(): List<AmbientSound> =
    parseAmbientSounds(NativeBridge.getAmbientSounds())
