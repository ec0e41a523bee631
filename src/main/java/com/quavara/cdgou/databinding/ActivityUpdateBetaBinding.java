// What Android's view binding generates from res/layout/activity_update_beta.xml.
package com.quavara.cdgou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.quavara.cdgou.R;

public final class ActivityUpdateBetaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final Button btnDownload;
    @NonNull
    public final ProgressBar downloadProgress;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvVersion;

    private ActivityUpdateBetaBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull Button btnDownload, @NonNull ProgressBar downloadProgress, @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnDownload = btnDownload;
        this.downloadProgress = downloadProgress;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUpdateBetaBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_update_beta, null, false);
        return bind(root);
    }

    @NonNull
    public static ActivityUpdateBetaBinding bind(@NonNull View rootView) {
        return new ActivityUpdateBetaBinding((LinearLayout) rootView, rootView.findViewById(R.id.btnClose), rootView.findViewById(R.id.btnDownload), rootView.findViewById(R.id.downloadProgress), rootView.findViewById(R.id.tvContent), rootView.findViewById(R.id.tvTitle), rootView.findViewById(R.id.tvVersion));
    }
}
