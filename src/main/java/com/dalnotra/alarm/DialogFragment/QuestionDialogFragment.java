package com.dalnotra.alarm.DialogFragment;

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

/**
 * A yes/no confirmation that passes its flag and position values back to the caller on OK.
 */
public class QuestionDialogFragment extends DialogFragment {
    private Context context;
    private Button btnOk;
    private Button btnCancel;
    private TextView tQuestion;
    private ConfirmDialogCompliant caller;
    private Typeface myFont;
    private String text;
    /**
     * With the three-argument constructor, flag and position stay 0, so the caller sees
     * doOkConfirmClick(0, 0).
     */
    private int position= 0;
    private int flag=0;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity and the text, flag and position from the arguments.
     */
    public QuestionDialogFragment() {
    }

    /**
     * flag and position are not used here; they only come back unchanged so one caller can tell several
     * confirmations apart.
     */
    public QuestionDialogFragment(int flag, int position, ConfirmDialogCompliant callerActivity, Context mContext, String text) {
        this.context=mContext;
        this.text=text;
        this.caller = callerActivity;
        this.position=position;
        this.flag=flag;
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putInt("flag", flag);
        args.putInt("i", position);
        setArguments(args);
    }

    public QuestionDialogFragment(ConfirmDialogCompliant callerActivity, Context mContext,String text) {
        this.context=mContext;
        this.text=text;
        this.caller = callerActivity;
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_question_dialog, container, false);
        if (context == null) {
            context = getActivity();
            caller = (ConfirmDialogCompliant) getActivity();
            text = getArguments().getString("text");
            flag = getArguments().getInt("flag");
            position = getArguments().getInt("i");
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        tQuestion =(TextView) view.findViewById(R.id.tQuestion);
        btnOk =(Button) view.findViewById(R.id.btnOk);
        btnCancel =(Button) view.findViewById(R.id.btnCancel);

        tQuestion.setText(text);

        tQuestion.setTypeface(myFont);
        btnOk.setTypeface(myFont);
        btnCancel.setTypeface(myFont);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and never calls the caller.
                QuestionDialogFragment.this.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialogFragment.this.dismiss();
                // Runs after dismiss, so the caller's work begins once the dialog is already
                // closed.
                caller.doOkConfirmClick(flag,position);

            }
        });

        return view;
    }

    public interface ConfirmDialogCompliant{
         public void  doOkConfirmClick(int flag,int position);
    }
}
