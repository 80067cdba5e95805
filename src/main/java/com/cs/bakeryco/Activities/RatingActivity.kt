/*
 * Activity whose onCreate only runs the AppCompatActivity setup and sets no content view.
 */
package com.cs.bakeryco.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class RatingActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
