// Stand-in for the Mintegral SDK's Frame: only named by a listener method; carries nothing.
package com.mintegral.msdk.out;

public class Frame {
}
