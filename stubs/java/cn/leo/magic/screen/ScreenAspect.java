// Stand-in for the library cn.leo.magic.screen (ScreenAspect), written for this app: that library
// is served by no registry. Only the members the app calls are here.
package cn.leo.magic.screen;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect that every screen's onCreate runs through. The app's classes are already woven by
 * hand: each onCreate builds a closure over its body and hands it to around(). This stand-in
 * changes nothing about the screen and always proceeds, so the body runs exactly once.
 */
public class ScreenAspect {
    private static final ScreenAspect INSTANCE = new ScreenAspect();

    private ScreenAspect() {
    }

    /**
     * The single aspect instance, as an AspectJ singleton aspect hands it out.
     */
    public static ScreenAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Around advice for onCreate: proceeds into the screen's body and returns what it returns.
     * Anything the body throws leaves unchanged.
     */
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
