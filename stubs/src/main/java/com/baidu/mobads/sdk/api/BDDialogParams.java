// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): the app-download dialog's style.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
    public int dlDialogType;
    public int dlDialogAnimStyle;

    public static class Builder {
        private final BDDialogParams params = new BDDialogParams();

        public Builder setDlDialogType(int v) { params.dlDialogType = v; return this; }
        public Builder setDlDialogAnimStyle(int v) { params.dlDialogAnimStyle = v; return this; }
        public BDDialogParams build() { return params; }
    }
}
