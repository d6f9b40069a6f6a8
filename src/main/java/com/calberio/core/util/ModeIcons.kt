/*
 * The address of a mode's icon in the network's asset bucket, from the icon's name.
 */
package com.calberio.core.util

fun getModeIconUrl(imageName: String): String = BucketHelper.getModeIconUrl(imageName)
