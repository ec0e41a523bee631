/*
 * Base activity that inflates a view binding, registers itself in BaseApp's activity stack and
 * runs setup hooks in a fixed order. bindingView is called first, so binding is set before
 * setContentView and before the hooks. initWidget, initListener and initData then run in that
 * order. onDestroy removes the activity from the stack before the framework teardown.
 */
package com.quavara.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 *  activity基类
 */

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    protected lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading binding before this assignment throws UninitializedPropertyAccessException.
        binding = bindingView()
        // BaseApp.mApp must already be set by BaseApp.onCreate, or this lateinit read throws.
        BaseApp.mApp.addActivity(this)
        setContentView(binding.root)
        initWidget()
        initListener()
        initData()
    }

    override fun onDestroy() {
        BaseApp.mApp.removeActivity(this)
        super.onDestroy()
    }

    protected abstract fun bindingView(): T

    protected open fun initWidget() {}

    protected open fun initListener() {}

    protected open fun initData() {}

}
