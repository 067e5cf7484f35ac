/*
 * Turns PreviewWindow handler messages into staged show, hide and slide calls.
 */
package com.torvivio.app.caroo.service;

import android.os.Handler;
import android.os.Message;

class PreviewHandlerCallback implements Handler.Callback {
	final PreviewWindow owner;
	
	PreviewHandlerCallback(PreviewWindow owner) {
		this.owner = owner;
	}
	
		@Override
		public boolean handleMessage(Message msg) {
			// 0 shows eco level and speed meter and slides the left menu in; 1 hides eco level and
			// slides the menu out; 2 hides the speed meter, shows and slides in the ad layout; 3
			// hides it and slides it out.
			switch (msg.what) {
				case 0:
					owner.showEcoLevel();
					owner.showSpeedMeter();
					owner.slideInLeftMenuLayout(owner.leftMenuLayout);
					break;
				case 1:
					owner.hideEcoLevel();
					owner.slideOutLeftMenuLayout(owner.leftMenuLayout);
					break;
				case 2:
					owner.hideSpeedMeter();
					owner.showAdLayout();
					owner.slideInAdLayout(owner.adLayout);
					break;
				case 3:
					owner.hideAdLayout();
					owner.slideOutAdLayout(owner.adLayout);
					break;
			}
			return false;
		}
}
