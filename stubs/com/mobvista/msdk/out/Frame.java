// Stand-in for the Mobvista native ad SDK's com.mobvista.msdk.out.Frame (a frame of ads), which is not served here.
package com.mobvista.msdk.out;

public class Frame {
}
