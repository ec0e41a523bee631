/*
 * Application class that tracks live activities on a stack and publishes itself through the static
 * mApp. BaseActivity pushes itself on create and removes itself on destroy. finishTop and
 * finishAllActivity pop and finish activities from the top. isFirstActivity checks whether a given
 * activity is the most recently added one still present.
 */
package com.quavara.base

import android.app.Activity
import android.app.Application
import android.widget.Toast
import java.util.Stack

/**
 * application
 */


open class BaseApp : Application() {
    private val mActivitys = Stack<Activity>()

    companion object {
        // Assigned in onCreate; reading it before then throws.
        lateinit var mApp: BaseApp
    }

    override fun onCreate() {
        super.onCreate()
        mApp = this
        mActivitys.clear()
    }


    fun addActivity(activity: Activity) {
        // The contains check keeps each activity on the stack at most once.
        if (!mActivitys.contains(activity))
            mActivitys.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivitys.remove(activity)
    }

    fun getActivityStack() = mActivitys

    //finish最顶部的activity
    fun finishTop() {
        if (!mActivitys.isEmpty()) {
            // Pop removes the activity before finish, so the removeActivity call from its
            // onDestroy later finds nothing to remove.
            mActivitys.pop().finish()
        }
    }

    /**
     * 判断指定的Activity是否要最先关闭
     */
    fun isFirstActivity(activity: Activity): Boolean {
        if (mActivitys.isEmpty()) {
            return false
        }
        // True only for the topmost activity; an empty stack gives false.
        return activity == mActivitys.peek()
    }

    fun finishAllActivity() {
        while (!mActivitys.isEmpty()) {
            mActivitys.pop().finish()
        }
    }

    fun showShort(text: CharSequence) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
