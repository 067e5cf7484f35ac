/*
 * Relays outcomes of the emergency measure dialog back to the service: most callbacks show a
 * notice or result dialog through the service, then drop the service's emergencyMeasureDialog
 * reference. Cancel and dismiss only drop the reference. Empty SMS and empty call destinations
 * lead to two different empty-destination dialogs.
 */
package com.torvivio.app.caroo.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.torvivio.app.caroo.R;
import com.torvivio.app.caroo.widget.EmergencyMeasureDialog;

class ServiceEmergencyMeasureListener implements EmergencyMeasureDialog.OnEmergencyMeasureDialogListener {
	final MainService service;

	ServiceEmergencyMeasureListener(MainService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		service.emergencyMeasureDialog = null;
	}

	@Override
	public void onEmptySmsDest() {
		service.showEmergencyEmptyDestinationDialog(service.getResources().getString(R.string.msg_emptysmsdest_notice));
		service.emergencyMeasureDialog = null;
	}

	@Override
	public void onEmptyCallDest() {
		service.showSecondEmergencyEmptyDestinationDialog(service.getResources().getString(R.string.msg_emptycalldest_notice));
		service.emergencyMeasureDialog = null;
	}

	@Override
	public void onSmsSent(int resultCode, String mDest) {
		// 20: sending is not ready
		if (resultCode == 20) {
			service.showNoticeDialog(service.getResources().getString(R.string.msg_notready_sms));
		} else if (resultCode == Activity.RESULT_OK) {
			service.showSmsSentOkDialog(mDest);
		} else {
			// Every other code shows the failure dialog for the same destination.
			service.showSmsSentFailDialog(mDest);
		}

		service.emergencyMeasureDialog = null;
	}

	@Override
	public void onCallSent(int resultCode, String mDest) {
		// Only the not-ready code 20 is handled here; for any other call result the
		// emergencyMeasureDialog reference is left in place.
		if (resultCode == 20) {
			service.showNoticeDialog(service.getResources().getString(R.string.msg_notready_call));
			service.emergencyMeasureDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		service.emergencyMeasureDialog = null;
	}
}
