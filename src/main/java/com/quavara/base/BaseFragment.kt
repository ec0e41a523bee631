/*
 * Base fragment for view-binding screens. onCreateView gets the binding from bindingView and
 * returns its root. onViewCreated then runs initWidget, which subclasses must implement, followed
 * by initListener and initData. binding is therefore usable from onCreateView onward.
 */
package com.quavara.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding


abstract class BaseFragment<T : ViewBinding> : Fragment() {
    protected lateinit var binding: T
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The framework attaches the returned root itself, so implementations inflate without
        // attaching, as FlutterFragment does by passing false.
        binding = bindingView(inflater, container)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initListener()
        initData()
    }

    protected abstract fun bindingView(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initWidget()

    protected open fun initListener() {}

    protected open fun initData() {}
}
