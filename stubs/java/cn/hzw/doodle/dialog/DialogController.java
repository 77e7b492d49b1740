/*
 * Builds the screen's dialogs from platform AlertDialogs. The two button dialogs are shown before
 * bindButtons replaces the OK and Cancel handlers, since AlertDialog's getButton gives the buttons
 * only once the dialog has been shown. Each handler dismisses first and then calls its listener;
 * the input dialog first puts the typed text in the OK button's tag. The image dialog queries
 * MediaStore for image file paths, newest first, lists their file names, and sends the tapped path
 * as a one-element list; Cancel or going back calls onCancel.
 */
package cn.hzw.doodle.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.hzw.doodle.imagepicker.ImageSelectorView;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the doodle screen's dialogs, as plain
 * alert dialogs.
 */
public class DialogController {

    /** OK calls enterClick, Cancel calls cancelClick (when given); both close the dialog. */
    public static Dialog showEnterCancelDialog(Activity activity, String title, String msg,
                                               View.OnClickListener enterClick, View.OnClickListener cancelClick) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        bindButtons(dialog, null, enterClick, cancelClick);
        return dialog;
    }

    /** Asks for a text; OK hands enterClick the button, whose tag holds the text entered. */
    public static Dialog showInputTextDialog(Activity activity, String text,
                                             View.OnClickListener enterClick, View.OnClickListener cancelClick) {
        EditText editText = new EditText(activity);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        bindButtons(dialog, editText, enterClick, cancelClick);
        return dialog;
    }

    private static void bindButtons(final AlertDialog dialog, final EditText editText,
                                    final View.OnClickListener enterClick, final View.OnClickListener cancelClick) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    v.setTag(editText.getText().toString());
                }
                dialog.dismiss();
                if (enterClick != null) {
                    enterClick.onClick(v);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClick != null) {
                    cancelClick.onClick(v);
                }
            }
        });
    }

    /** Lists the device's images, newest first; picking one hands its path to onEnter. */
    public static Dialog showSelectImageDialog(Activity activity, final ImageSelectorView.ImageSelectorListener listener) {
        final List<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // Without the storage permission there is nothing to list.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                });
        if (names.length == 0) {
            builder.setMessage("没有图片");
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onEnter(Collections.singletonList(paths.get(which)));
                }
            });
        }
        return builder.show();
    }
}
