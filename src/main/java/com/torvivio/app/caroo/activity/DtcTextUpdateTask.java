/*
 * Posted by DtcCodeFragment.updateCode to copy the stored type and description into their views on
 * the UI thread.
 */
package com.torvivio.app.caroo.activity;

class DtcTextUpdateTask implements Runnable {

    final DtcCodeFragment fragment;

    DtcTextUpdateTask(DtcCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.codeTypeView.setText(fragment.codeType);
        fragment.codeDescView.setText(fragment.codeDesc);
    }
}
