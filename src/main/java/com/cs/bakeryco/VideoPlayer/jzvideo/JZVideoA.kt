/*
 * Declares the shared log tag constant for the jzvideo package.
 */
package com.cs.bakeryco.VideoPlayer.jzvideo

const val TAG = "JZVD"
