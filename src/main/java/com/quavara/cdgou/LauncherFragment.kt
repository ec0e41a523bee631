/*
 * Splash page that starts a version check when its data loads and, two seconds later, asks its
 * OnFragmentListener to move on. The listener is supplied through newInstance before the fragment
 * is shown and is held in a plain field. If no listener was set, the delayed call does nothing.
 */
package com.quavara.cdgou

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavara.base.BaseFragment
import com.quavara.cdgou.databinding.FragmentLauncherBinding
import com.quavara.cdgou.update.VerCheckHelper

class LauncherFragment : BaseFragment<FragmentLauncherBinding>() {
    private var listener: OnFragmentListener? = null
    private var mVerCheckHelper: VerCheckHelper? = null

    fun setOnFragmentListener(listener: OnFragmentListener) {
        this.listener = listener
    }

    override fun bindingView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLauncherBinding {
        return FragmentLauncherBinding.inflate(inflater, container, false)
    }

    override fun initWidget() {
    }

    override fun initData() {
        super.initData()
        initConfig()
    }

    private fun initConfig() {
        // The helper is created once and reused on later calls. requireActivity() means this must
        // run while the fragment is attached.
        checkVersionUpdate()

        // 启动页
        Handler(Looper.getMainLooper()).postDelayed({
            listener?.toNextPage()
        }, 2000)
    }


    private fun checkVersionUpdate() {
        if (mVerCheckHelper == null) {
            mVerCheckHelper = VerCheckHelper(requireActivity())
        }
        mVerCheckHelper!!.checkVersion()
    }

    companion object {
        fun newInstance(listener: OnFragmentListener): LauncherFragment {
            val fragment = LauncherFragment()
            fragment.setOnFragmentListener(listener)
            return fragment
        }
    }
}
