/*
 * Shows an app update prompt built from an UpVersion passed as a serialized argument, and starts
 * DownloadService with its download URL when the user accepts. A version_isUp of "1" marks a
 * forced update: the dialog can't be cancelled, declining ends the process, and accepting keeps
 * the dialog open with a disabled button while the download runs. Otherwise declining only
 * dismisses the dialog, and accepting starts the download and then dismisses.
 */
package com.dratezo.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.R;
import com.dratezo.bean.UpVersion;
import com.dratezo.util.upversion.DownloadService;

public class UpVersionDialog extends DialogFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";

    private UpVersion upVersion;

    private TextView tv_yes;

    private OnUpVersionListener mListener;

    public static UpVersionDialog newInstance(UpVersion upVersion) {
        UpVersionDialog fragment = new UpVersionDialog();
        Bundle args = new Bundle();
        // putSerializable requires UpVersion to be Serializable, and onCreate casts the value back
        // to UpVersion.
        args.putSerializable(ARG_PARAM1, upVersion);
        fragment.setArguments(args);
        return fragment;
    }

    public UpVersionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        if (getArguments() != null) {
            upVersion = (UpVersion) getArguments().getSerializable(ARG_PARAM1);
            // A forced update ("1") can't be dismissed.
            if ("1".equals(upVersion.version_isUp)){
                setCancelable(false);
            } else {
                // Set explicitly in both branches, so the flag always follows the current
                // UpVersion rather than any earlier call.
                setCancelable(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_up_version_dialog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_version_name = (TextView) layout.findViewById(R.id.tv_version_name);
        TextView tv_up_content = (TextView) layout.findViewById(R.id.tv_up_content);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_yes = (TextView) layout.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);

        // Without an UpVersion, both texts keep the defaults from the layout.
        if (upVersion != null){
            tv_version_name.setText(upVersion.version_name);
            tv_up_content.setText(upVersion.version_content);
        }
        return layout;
    }

    public void onButtonPressed(String path) {
        if (mListener != null) {
            mListener.onUpVersion(path);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUpVersionListener) {
            mListener = (OnUpVersionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // With no UpVersion, neither button does anything and the dialog stays as it is.
                if (upVersion != null){
                    if ("1".equals(upVersion.version_isUp)){
                        // Declining a forced update ends the whole process instead of closing the
                        // dialog.
                        System.exit(0);
                    } else {
                        getDialog().dismiss();
                    }
                }
                break;
            case R.id.tv_yes:
                if (upVersion != null){
                    if ("1".equals(upVersion.version_isUp)){
                        startDownloadApk();
                        // The button is disabled and relabelled so a second tap can't start
                        // another download while the non-cancelable dialog stays on screen.
                        tv_yes.setEnabled(false);
                        tv_yes.setText("下载中");
                    } else {
                        startDownloadApk();
                        getDialog().dismiss();
                    }
                }
                break;
        }
    }

    private void startDownloadApk(){
        // The intent targets DownloadService through the application context and carries the URL
        // under the key "url". It is started as a service, so the download isn't tied to this
        // dialog staying open.
        Intent intent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
        intent.putExtra("url", upVersion.version_url);
        getActivity().startService(intent);
        // The toast is shown on both the forced and the optional path, since both call this
        // method.
        Toast.makeText(getActivity(), "正在下载，请稍等...", Toast.LENGTH_SHORT).show();
    }

    public interface OnUpVersionListener {
        void onUpVersion(String path);
    }
}
