package com.cydetro.movie.mylist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.home.MyListLayout

/** My List: the starred dramas and the watch history (MyListLayout). */
class MyListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MyListLayout(this))
    }
}
