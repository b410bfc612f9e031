// Stand-in for MBridgeSDKFactory of the MBridge ad SDK (com.mbridge.msdk.out), which no served
// repository has: it gives MainActivity the SDK object to set privacy choices on. No ad is shown.
package com.mbridge.msdk.out

/** Hands out the one SDK object. */
class MBridgeSDKFactory {
    companion object {
        private val mbridgeSDK = MBridgeSDK()

        @JvmStatic
        fun getMBridgeSDK(): MBridgeSDK {
            return mbridgeSDK
        }
    }
}
