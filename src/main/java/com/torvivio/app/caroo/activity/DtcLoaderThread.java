package com.torvivio.app.caroo.activity;

/**
 * The name the code page uses for DtcDescriptionFetcher: the same request, its result handed to
 * the page's updateCode.
 */
class DtcLoaderThread extends DtcDescriptionFetcher {
	final DtcCodeFragment codeFragment;

	DtcLoaderThread(DtcCodeFragment codeFragment, String manufacturer, String code) {
		super(null, manufacturer, code);
		this.codeFragment = codeFragment;
	}

	@Override
	void deliver(String type, String description) {
		codeFragment.updateCode(type, description);
	}
}
