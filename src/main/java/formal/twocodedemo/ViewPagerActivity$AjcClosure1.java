package formal.twocodedemo;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewPagerActivity$AjcClosure1 extends AroundClosure {
    public ViewPagerActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ViewPagerActivity.onCreate_aroundBody0((ViewPagerActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
