package com.example.administrator.twocodedemo;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of ImageViewerActivity.onCreate when the aspect proceeds.
 */
public class ImageViewerActivity$AjcClosure1 extends AroundClosure {
    public ImageViewerActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // This reads the array given to the constructor, not the run argument, so its order must
        // stay activity, bundle, join point.
        Object[] state = this.state;
        ImageViewerActivity.onCreateAroundBody((ImageViewerActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
