/*
 * Shows an alert dialog with an editable note, filled in with the comment passed to launch. Save
 * hands the edited text to the static PreviewPermissionRequestActivity.saveNote, and Cancel
 * dismisses the dialog. The comment travels in the fragment arguments, so it is read again if the
 * dialog is recreated.
 */
package com.jalranex.android.boldapp.usecase.permission.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.permission.PreviewPermissionRequestActivity;

public class AddCommentDialogFragment extends DialogFragment {

    /**
     * The same constant is the argument key in both launch and onCreateDialog, so the two always
     * agree.
     */
    private static final String KEY_TEXT = "";

    public static void launch(FragmentActivity activity, String comment) {
        AddCommentDialogFragment addCommentDialogFragment = new AddCommentDialogFragment();
        Bundle b = new Bundle();
        b.putString(KEY_TEXT, comment);
        addCommentDialogFragment.setArguments(b);
        addCommentDialogFragment.show(activity.getSupportFragmentManager(), "AddCommentDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The root is null because the view has no parent until AlertDialog.Builder.setView places
        // it.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_add_note, null);

        final EditText input = (EditText) v.findViewById(R.id.et_note);
        // This needs the arguments Bundle set by launch. A fragment created any other way has null
        // arguments, and this line throws.
        input.setText(getArguments().getString(KEY_TEXT));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.add_comment))
                .setView(v)
                .setPositiveButton(getActivity().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is clicked, so any edits are included.
                        // AlertDialog buttons dismiss the dialog on their own, so no dismiss call
                        // is needed here.
                        PreviewPermissionRequestActivity.saveNote(input.getText().toString());
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .create();
    }
}
