/*
 * Asks for a customer code, checks that it is not empty and passes it to a ConfirmSearch caller's
 * searchPoint. check() holds the validation: it returns an empty string for valid input or an
 * error message otherwise. On failure, the search button shows that message in the error view and
 * keeps the dialog open. Text typed into the code field goes through a TextController watcher, and
 * the code is passed through ConvertString.toEn before it reaches the caller.
 */
package com.dalnotra.alarm.DialogFragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.utils.ConvertString;
import com.dalnotra.alarm.utils.TextController;

public class SearchPointDialogFragment extends DialogFragment {
    private Context context;
    private Typeface myFont;
    private TextView mTSearchPoint;
    private TextView mTEnterCustomerCode;
    private Button mBtnSearch;
    private TextView mTError;

    private EditText mTxtCustomerCode;
    private ConfirmSearch caller ;


    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public SearchPointDialogFragment() {
    }

    public SearchPointDialogFragment(Context mContext, ConfirmSearch  callerActivity) {
        this.context=mContext;
        this.caller=callerActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context marks recreation through the empty constructor, so the hosting activity
        // must implement ConfirmSearch or the cast throws.
        if (context == null) {
            context = getActivity();
            caller = (ConfirmSearch) getActivity();
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");

        View view=inflater.inflate(R.layout.fragment_search_point_dialog, container, false);
        mTSearchPoint = (TextView) view.findViewById(R.id.tSearchPoint);
        mTEnterCustomerCode = (TextView) view.findViewById(R.id.tEnterCustomerCode);
        mTxtCustomerCode = (EditText) view.findViewById(R.id.txtCustomerCode);
        mBtnSearch = (Button) view.findViewById(R.id.btnSearch);
        mTError = (TextView) view.findViewById(R.id.tError);

        mTSearchPoint.setTypeface(myFont);
        mTEnterCustomerCode.setTypeface(myFont);
        mTxtCustomerCode.setTypeface(myFont);
        mBtnSearch.setTypeface(myFont);
        mTError.setTypeface(myFont);

        TextController textController = new TextController();
        mTxtCustomerCode.addTextChangedListener(textController.languageCheck(context, mTxtCustomerCode));

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, check() is called twice, once to test and once for the message. It
                // only reads the field, so both calls return the same text.
                if(check().isEmpty()){
                    // The caller receives the text after ConvertString.toEn, not the raw field
                    // content. The dialog closes only after searchPoint returns.
                    caller.searchPoint(ConvertString.toEn(mTxtCustomerCode.getText().toString()));
                    SearchPointDialogFragment.this.dismiss();

                }else {
                    mTError.setText(check());
                }
            }
        });


        return view;
    }

    /**
     * Only an empty field fails: isEmpty checks length alone, so a field holding just spaces
     * passes as valid input.
     */
    public String check()
    {
        if(mTxtCustomerCode.getText().toString().isEmpty()){
            return "برای عمل جست و جو لازم است کد مکان خاص مورد نطر خود را وارد نمایید.";
        }

        return "";
    }

    public interface ConfirmSearch {

       public void searchPoint(String customerCode);

    }
}
