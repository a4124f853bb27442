/*
 * Lets the user pick one of two image options and reports the pick as the string "yy" or "qq" when
 * OK is pressed. A tapped image gets a gray background and the other is reset to white. mType
 * holds the current pick until OK passes it to the OnEditPhotoListener taken from the host
 * activity.
 */
package com.dratezo.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dratezo.R;

public class EditPhotoFragment extends DialogFragment{
    private static final String ARG_PARAM1 = "param1";

    /**
     * Null until an image is tapped. Each tap overwrites it, so only the last pick is sent.
     */
    private String mType;

    private ImageView iv_yy;
    private ImageView iv_qq;

    private OnEditPhotoListener mListener;

    /**
     * Takes no arguments, so every new instance starts with nothing picked.
     */
    public static EditPhotoFragment newInstance() {
        return new EditPhotoFragment();
    }

    public EditPhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_photo, container, false);
        // The window feature is requested before DialogFragment places the returned view in the
        // dialog. The transparent window background leaves only the layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        iv_yy = (ImageView) layout.findViewById(R.id.iv_yy);
        iv_qq = (ImageView) layout.findViewById(R.id.iv_qq);

        iv_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "yy";
                // Both backgrounds are set on every tap, so exactly one image looks selected after
                // any sequence of taps.
                iv_yy.setBackgroundColor(getResources().getColor(R.color.app_main_color_gray));
                iv_qq.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "qq";
                iv_yy.setBackgroundColor(getResources().getColor(R.color.white));
                iv_qq.setBackgroundColor(getResources().getColor(R.color.app_main_color_gray));
            }
        });

        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked the listener isn't called, but the dialog still closes.
                // Pressing OK without a choice therefore acts like cancel.
                if (mType != null)
                    onButtonPressed(mType);
                getDialog().dismiss();
            }
        });
        return layout;
    }

    /**
     * Skips the callback when the host activity doesn't implement OnEditPhotoListener.
     */
    public void onButtonPressed(String text) {
        if (mListener != null) {
            mListener.onEditPhoto(text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditPhotoListener) {
            mListener = (OnEditPhotoListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the reference to the host activity once the fragment leaves it.
        mListener = null;
    }

    public interface OnEditPhotoListener {
        void onEditPhoto(String text);
    }
}
