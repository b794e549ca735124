// Stand-in for the Baidu ad SDK's banner view: a plain RelativeLayout (the project adds its
// close button to it with RelativeLayout rules).
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }
}
