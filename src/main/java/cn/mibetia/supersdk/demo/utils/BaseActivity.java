/*
 * Base activity that gives subclasses a short toast, a one-button alert dialog and an exit that
 * only finishes the activity, so screens can call these from their click handlers.
 */
package cn.mibetia.supersdk.demo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class BaseActivity extends Activity {

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showOneBtnDialog(String title, String msg, String btnText,
                                    DialogInterface.OnClickListener listener) {
        // The dialog is shown as soon as it is built; the listener receives the positive button's
        // click.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, listener)
                .show();
    }

    /** Finishes the activity; the host process stays. */
    protected void exitGame() {
        finish();
    }
}
