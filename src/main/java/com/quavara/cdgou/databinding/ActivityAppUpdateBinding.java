// What Android's view binding generates from res/layout/activity_app_update.xml.
package com.quavara.cdgou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.quavara.cdgou.R;

public final class ActivityAppUpdateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivTop;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RelativeLayout progressRL;
    @NonNull
    public final TextView tvApksize;
    @NonNull
    public final TextView tvBrowser;
    @NonNull
    public final TextView tvDownload;
    @NonNull
    public final TextView tvUpdateContent;

    private ActivityAppUpdateBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView ivTop, @NonNull ProgressBar progress, @NonNull RelativeLayout progressRL, @NonNull TextView tvApksize, @NonNull TextView tvBrowser, @NonNull TextView tvDownload, @NonNull TextView tvUpdateContent) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivTop = ivTop;
        this.progress = progress;
        this.progressRL = progressRL;
        this.tvApksize = tvApksize;
        this.tvBrowser = tvBrowser;
        this.tvDownload = tvDownload;
        this.tvUpdateContent = tvUpdateContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_app_update, null, false);
        return bind(root);
    }

    @NonNull
    public static ActivityAppUpdateBinding bind(@NonNull View rootView) {
        return new ActivityAppUpdateBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_close), rootView.findViewById(R.id.iv_top), rootView.findViewById(R.id.progress), rootView.findViewById(R.id.progressRL), rootView.findViewById(R.id.tv_apksize), rootView.findViewById(R.id.tv_browser), rootView.findViewById(R.id.tv_download), rootView.findViewById(R.id.tv_update_content));
    }
}
