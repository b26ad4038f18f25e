/*
 * Asks the user whether to fetch a newer app version described by an Update. On OK it hands that
 * Update to a StartUpdateAppService caller and then closes. The update, caller and context come
 * from the three-argument constructor. When context is null the dialog was recreated, so the
 * update is read back from its arguments and the activity serves as both caller and context. A
 * forced update hides Cancel and shows a different message.
 */
package com.dalnotra.alarm.fragments;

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
import com.dalnotra.alarm.models.Update;

public class UpdateQuestionDialogFragment extends DialogFragment {

    private Typeface myFont;
    /**
     * Decides the message text and whether Cancel is shown. It is stored as a Serializable
     * argument so that it can be read back after recreation.
     */
    private Update update;
    private Button mBtnOk, mBtnCancel;
    private TextView mTAlert;
    private StartUpdateAppService caller;
    private Context context;
    private String downloadLink;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the update from the
     * arguments and the caller and context from the activity.
     */
    public UpdateQuestionDialogFragment() {
    }

    /**
     * The caller and context are kept only in fields, the update also in the arguments; all three
     * are needed before onCreateView runs.
     */
    public UpdateQuestionDialogFragment(Update update, StartUpdateAppService caller, Context context) {
        this.update = update;
        this.caller = caller;
        this.context = context;
        Bundle args = new Bundle();
        args.putSerializable("update", update);
        setArguments(args);
    }

    /**
     * The activity must implement this whenever the dialog is recreated, because onCreateView
     * casts the activity to this type.
     */
    public interface StartUpdateAppService {
        void startUpdateAppService(Update update);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only context is checked, yet all three fields are restored together. This relies on the
        // constructor having set all of them or none.
        if (context == null) {
            update = (Update) getArguments().getSerializable("update");
            caller = (StartUpdateAppService) getActivity();
            context = getActivity();
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        View view = inflater.inflate(R.layout.fragment_update_question_dialog, container, false);
        mTAlert = (TextView) view.findViewById(R.id.tQuestion);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);

        mTAlert.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);

        // For a forced update the Cancel button is removed from the layout, so OK is the only
        // button that closes the dialog.
        if (update.getForceUpdate()) {
            mBtnCancel.setVisibility(View.GONE);
        }

        // Checks the same flag again, to choose between the two message texts.
        if (update.getForceUpdate()) {
            mTAlert.setText("\u0646\u0633\u062e\u0647 \u06cc \u062c\u062f\u06cc\u062f\u06cc \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0648\u062c\u0648\u062f \u0645\u06cc \u0628\u0627\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u0622\u062e\u0631\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0645\u0627\u06cc\u06cc\u062f.");
        } else {
            mTAlert.setText("نسخه ی جدیدی از برنامه موجود می باشد، آیا مایل به دریافت آخرین نسخه هستید؟");
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives the update before the dialog is dismissed, so the callback
                // runs while the fragment is still attached.
                caller.startUpdateAppService(update);
                dismiss();
            }
        });
        return view;
    }

}
