/*
 * Lists a ViewGroup's direct children or its whole subtree, and sets one long-click listener on a
 * group and every descendant.
 */
@file:JvmName("PLVViewGroupExt")

package com.pelrinex.foundationsdk.ext

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): List<View> {
    return mutableListOf<View>().apply {
        for (i in 0 until childCount) {
            add(getChildAt(i))
        }
    }
}

/**
 * Depth-first, with parents before their own children: A holding group B (which holds C) and then
 * D gives B, C, D.
 */
fun ViewGroup.flatChildren(): List<View> {
    return mutableListOf<View>().apply {
        for (child in children()) {
            add(child)
            if (child is ViewGroup) {
                addAll(child.flatChildren())
            }
        }
    }
}

fun ViewGroup.setOnLongClickListenerRecursively(onLongClickListener: View.OnLongClickListener?) {
    setOnLongClickListener(onLongClickListener)
    flatChildren().forEach { child ->
        child.setOnLongClickListener(onLongClickListener)
    }
}
