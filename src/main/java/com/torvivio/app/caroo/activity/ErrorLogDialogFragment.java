/*
 * Asks whether to send an error report and, on yes, hands it to a mail app. newInstance packs the
 * title and message resource ids, the recipient arrays, the throwable and an optional log file
 * into the arguments. onCreateDialog rebuilds the dialog from them, and the yes button's
 * SendLogClickListener calls sendLog, which builds subject and body into an ACTION_SEND intent.
 * Any dismissal finishes the host activity.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Show dialog for error report.
 */
public class ErrorLogDialogFragment extends SherlockDialogFragment {
	public ErrorLogDialogFragment() {

	}

	/**
	 * Everything is kept in the arguments bundle so that a recreated fragment can rebuild the
	 * dialog; Throwable and File are both Serializable.
	 */
	public static ErrorLogDialogFragment newInstance(int title, int message, 
			String[] to, String[] cc, Throwable t, File f) {
		ErrorLogDialogFragment frag = new ErrorLogDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putStringArray("to", to);
		args.putStringArray("cc", cc);
		args.putSerializable("exception", t);
		args.putSerializable("log", f);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		int title = args.getInt("title");
		int message = args.getInt("message");
		Throwable t = (Throwable) args.getSerializable("exception");
		File f = (File) args.getSerializable("log");
		return new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.yes, new SendLogClickListener(this, f, t))
		.setNegativeButton(android.R.string.no, null)
		.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes the host activity on every dismissal, whether the user chose yes, chose no or
		// backed out.
		getActivity().finish();
	}
	
	void sendLog(File f, Throwable t) {
		Bundle args = getArguments();
		String[] to = args.getStringArray("to");
		String[] cc = args.getStringArray("cc");

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/html");
		send.putExtra(Intent.EXTRA_EMAIL, to);
		send.putExtra(Intent.EXTRA_CC, cc);
		send.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
		send.putExtra(Intent.EXTRA_TEXT, buildReport(t));
		// Without a log file, only the text report is sent.
		if (f != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		}
		// The intent is sent through a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT.
		// If that intent was cancelled, the exception is swallowed and no mail app opens.
		PendingIntent pi = PendingIntent.getActivity(
				getActivity(), 0, send, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			pi.send();
		} catch (PendingIntent.CanceledException e) {
		}
	}
	
	private String buildSubject() {
		PackageManager pm = getActivity().getPackageManager();
		String name = getActivity().getApplicationInfo()
				.loadLabel(pm).toString();
		return name + " Error Log";
	}
	
	/**
	 * The body is a series of DebugInfo sections, each ending in a newline, followed by the stack
	 * trace section; closing the writer does not affect the StringWriter's text.
	 */
	private String buildReport(Throwable t) {
		StringWriter buffer = new StringWriter();
		PrintWriter writer = new PrintWriter(buffer, true);
		
		// The sections come out in this order: package, phone, storage, heap, preferences and
		// blackbox info, then the stack trace.
		writeAppVersion(writer);
		writeModelInfo(writer);
		writeCarrierInfo(writer);
		writeDisplayInfo(writer);
		writeStorageInfo(writer);
		writeMemoryInfo(writer);
		writeStackTrace(writer, t);
		
		writer.close();
		return buffer.toString();
	}
	
	private void writeAppVersion(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getPackageInfo(
				getActivity()) + "\n");
	}

	private void writeModelInfo(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getPhoneInfo() + "\n");
	}

	private void writeCarrierInfo(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getStorageInfo(getActivity()) + "\n");
	}

	private void writeDisplayInfo(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getHeapInfo() + "\n");
	}

	private void writeStorageInfo(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getPreferencesInfo(getActivity()) + "\n");
	}
	
	private void writeMemoryInfo(PrintWriter writer) {
		writer.write(com.torvivio.app.caroo.options.DebugInfo.getBlackboxInfo(getActivity()) + "\n");
	}

	private void writeStackTrace(PrintWriter writer, Throwable t) {
		writer.write("[Stack Trace]\n");
		// With no throwable, the section is only its header and a blank line.
		if (t != null) {
			t.printStackTrace(writer);
		}
		writer.write("\n");
	}
}
