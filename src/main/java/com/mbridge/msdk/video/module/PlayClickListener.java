/*
 * Handler whose a(View) callback passes "video_play_click" to a static MBridgeVideoView accessor,
 * together with the outer view.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$8$1 extends a {
    /**
     * Kept so the callback can reach the outer video view through this$0.
     */
    final MBridgeVideoView$8 owner;

    MBridgeVideoView$8$1( MBridgeVideoView$8 owner) {
        super();
        this.owner = owner;
    }

    @Override // com.mbridge.msdk.widget.a
    protected final void a(View view) {
        MBridgeVideoView.access$13800(this.owner.this$0, "video_play_click");
    }
}
