/*
 * Shows a given text in an error view with a single OK button that closes the dialog. The text is
 * kept both in a field and in the fragment arguments. A dialog recreated through the empty
 * constructor therefore reloads the text in onCreateView and uses the activity as its context.
 */
package com.dalnotra.alarm.DialogFragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.alarm.R;

@SuppressLint("ValidFragment")
public class ShowEroorDialogFragment extends DialogFragment {
    private Context context;
    private TextView mTError;
    private Button mBtnOk;
    private Typeface myFont;
    private String text;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context from the
     * activity and the text from the arguments.
     */
    public ShowEroorDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public ShowEroorDialogFragment(Context mContext, String text) {
        this.context=mContext;
        this.text=text;
        // Arguments survive recreation while plain fields do not, which is why the text is saved
        // here as well as assigned.
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_show_eroor_dialog, container, false);
        // A null context marks recreation. The text then comes from the "text" argument saved by
        // the two-argument constructor.
        if (context == null) {
            context = getActivity();
            text = getArguments().getString("text");
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        mTError = (TextView) view.findViewById(R.id.tError);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);

        mTError.setText(text);
        mTError.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowEroorDialogFragment.this.dismiss();
            }
        });

        return  view;
    }
}
