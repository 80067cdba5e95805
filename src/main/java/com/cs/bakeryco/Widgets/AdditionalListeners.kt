/*
 * Two parameterless callbacks, and implementers decide what each one does.
 */
package com.cs.bakeryco.Widgets

interface AdditionalListeners {
    fun UploadedImage()
    fun onAddSubItems()
}
