// Stand-in for the device camera that the scanner (MipcaActivityCapture) reads: a camera is a
// device, not a library that can be had, so this hands the scanner a frame that someone put here
// (a test or a run) instead of a preview frame. The decoding of the frame is real (zxing).
package camera;

import android.graphics.Bitmap;

/**
 * Holds the next frame "seen" by the camera. One frame at a time; taking it empties the slot.
 */
public final class StandInCamera {
    private static Bitmap nextFrame;

    private StandInCamera() {
    }

    /**
     * Puts the frame that the camera sees next (null empties the slot).
     */
    public static synchronized void putFrame(Bitmap frame) {
        nextFrame = frame;
    }

    /**
     * The frame the camera sees now, or null when nothing is in front of it. The slot is emptied.
     */
    public static synchronized Bitmap takeFrame() {
        Bitmap frame = nextFrame;
        nextFrame = null;
        return frame;
    }
}
