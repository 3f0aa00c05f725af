package com.rm.scorchdroid

import android.content.Context
import java.io.File

/**
 * The engine reads its data from files, while the app ships it as assets under `data/`: this copies
 * that folder into the app's files dir once per app version and returns the copy's root.
 */
object AssetDataExtractor {
    private const val ASSET_ROOT = "data"

    fun ensureExtracted(context: Context): File {
        val root = File(context.filesDir, ASSET_ROOT)
        val stamp = File(root, ".extracted-${BuildConfig.VERSION_CODE}")
        if (stamp.exists()) return root
        copy(context, ASSET_ROOT, root)
        stamp.createNewFile()
        return root
    }

    /** An asset path with children is a folder; one without is a file. */
    private fun copy(context: Context, path: String, target: File) {
        val children = context.assets.list(path).orEmpty()
        if (children.isEmpty()) {
            target.parentFile?.mkdirs()
            context.assets.open(path).use { input -> target.outputStream().use { input.copyTo(it) } }
            return
        }
        target.mkdirs()
        for (child in children) copy(context, "$path/$child", File(target, child))
    }
}
