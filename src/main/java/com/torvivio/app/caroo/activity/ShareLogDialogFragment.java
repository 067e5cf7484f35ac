/*
 * Asks the user whether to send logs. On yes, it builds a multi-item send intent with the app's
 * name in the subject, device diagnostics in the body and the given files attached. newInstance
 * stores the title and message resource ids, recipients and file paths in the fragment arguments,
 * which survive recreation. onCreateDialog and sendEmail read them back.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.torvivio.app.caroo.options.DebugInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class ShareLogDialogFragment extends SherlockDialogFragment {

    /**
     * title and message are string resource ids; paths may be null, in which case the mail is sent
     * without attachments.
     */
    public static ShareLogDialogFragment newInstance(int title, int message, String[] to, String[] cc, String[] paths) {
        ShareLogDialogFragment fragment = new ShareLogDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putStringArray("to", to);
        args.putStringArray("cc", cc);
        args.putStringArray("paths", paths);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int title = args.getInt("title");
        int message = args.getInt("message");
        // Yes runs sendEmail through ShareLogClickListener, while no has no listener. Either way,
        // closing reaches onDismiss, which finishes the activity.
        return new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new ShareLogClickListener(this))
                .setNegativeButton(android.R.string.no, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getActivity returns null once the fragment is detached, so the NullPointerException is
        // caught and the finish skipped.
        try {
            getActivity().finish();
        } catch (NullPointerException e) {
            // ignored
        }
    }

    /**
     * Reads the arguments set in newInstance and needs the fragment attached for getActivity.
     */
    final void sendEmail() {
        Bundle args = getArguments();
        String[] to = args.getStringArray("to");
        String[] cc = args.getStringArray("cc");
        String[] paths = args.getStringArray("paths");
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822"); // most likely going to be an email
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
        intent.putExtra(Intent.EXTRA_TEXT, buildBody());
        if (paths != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Each path becomes a file Uri whether or not the file exists, and an empty array
            // attaches an empty list.
            for (String path : paths) {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                uris.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Sent through a PendingIntent with request code 0; FLAG_UPDATE_CURRENT puts this mail's files
        // in one kept from an earlier mail. A dropped CanceledException reports nothing to the user.
        PendingIntent pending = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            // ignored
        }
    }

    /**
     * The subject is the app's label plus " Log"; for example, a label of X gives "X Log".
     */
    private String buildSubject() {
        PackageManager pm = getActivity().getPackageManager();
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        String appName = appInfo.loadLabel(pm).toString();
        return appName + " Log";
    }

    /**
     * The body holds, in order, package, phone, storage, heap, preferences and blackbox info from
     * DebugInfo, each followed by a line break.
     */
    private String buildBody() {
        StringWriter sw = new StringWriter();
        // Closing a writer backed by a StringWriter does not clear sw, so toString still works
        // after close.
        PrintWriter writer = new PrintWriter(sw, true);
        writeOsInfo(writer);
        writeModelInfo(writer);
        writeNetworkInfo(writer);
        writeBuildInfo(writer);
        writeStorageInfo(writer);
        writeBatteryInfo(writer);
        writer.close();
        return sw.toString();
    }

    private void writeOsInfo(PrintWriter writer) {
        writer.write(DebugInfo.getPackageInfo(getActivity()) + "\n");
    }

    private void writeModelInfo(PrintWriter writer) {
        writer.write(DebugInfo.getPhoneInfo() + "\n");
    }

    private void writeNetworkInfo(PrintWriter writer) {
        writer.write(DebugInfo.getStorageInfo(getActivity()) + "\n");
    }

    private void writeBuildInfo(PrintWriter writer) {
        writer.write(DebugInfo.getHeapInfo() + "\n");
    }

    private void writeStorageInfo(PrintWriter writer) {
        writer.write(DebugInfo.getPreferencesInfo(getActivity()) + "\n");
    }

    private void writeBatteryInfo(PrintWriter writer) {
        writer.write(DebugInfo.getBlackboxInfo(getActivity()) + "\n");
    }

}
