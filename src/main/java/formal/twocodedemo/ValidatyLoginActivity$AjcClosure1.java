package formal.twocodedemo;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ValidatyLoginActivity$AjcClosure1 extends AroundClosure {
    public ValidatyLoginActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ValidatyLoginActivity.onCreate_aroundBody0((ValidatyLoginActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
