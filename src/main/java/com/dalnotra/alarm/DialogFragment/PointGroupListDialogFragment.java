/*
 * Shows a list backed by ListShowAdapter in a dialog and reports the user's action through
 * ListItemSelect. Tapping a row sends its position to onPointGroupListItemSelected, and the
 * refresh button calls onUpdateGroupListClick; both actions close the dialog. The caller and
 * context come from the two-argument constructor. When the dialog is recreated through the empty
 * constructor, they come from the hosting activity instead, which must then implement
 * ListItemSelect.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.utils.ListShowAdapter;

@SuppressLint("ValidFragment")
public class PointGroupListDialogFragment extends DialogFragment {
    private Context context;
    private ListItemSelect caller;
    private Typeface myFont;
    private Button mBtnReFreshGroupList;
    private ListView listView;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public PointGroupListDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PointGroupListDialogFragment(ListItemSelect callerActivity, Context mContext) {
        this.caller = callerActivity;
        this.context=mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context means the empty constructor was used. The cast then throws
        // ClassCastException if the activity does not implement ListItemSelect.
        if (context == null) {
            context = getActivity();
            caller = (ListItemSelect) getActivity();
        }
        // The context comes from the constructor, or from the activity for a recreated dialog, so
        // it is set before the view is built.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        View view=inflater.inflate(R.layout.fragment_point_group_list_dialog, container, false);
        listView=(ListView) view.findViewById(R.id.listPointGroup);
        mBtnReFreshGroupList = (Button) view.findViewById(R.id.btnReFreshGroupList);

        mBtnReFreshGroupList.setTypeface(myFont);

        // The adapter takes the activity's base context rather than the stored context field, so
        // getActivity() must be non-null at this point.
        ListShowAdapter listShowAdapter = new ListShowAdapter(getActivity().getBaseContext());
        listView.setAdapter(listShowAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dismissing before the callback means the caller acts after the dialog is gone.
                // The position is the adapter row index, starting at 0.
                PointGroupListDialogFragment.this.dismiss();

                caller.onPointGroupListItemSelected(position);

            }
        });
        mBtnReFreshGroupList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the caller is notified first and the dialog is dismissed afterwards, the
                // reverse of the row-click order.
                caller.onUpdateGroupListClick();
                PointGroupListDialogFragment.this.dismiss();
            }
        });
        return view;
    }


    public interface ListItemSelect{
        public void onPointGroupListItemSelected(int row);
        public void onUpdateGroupListClick();
    }
}
