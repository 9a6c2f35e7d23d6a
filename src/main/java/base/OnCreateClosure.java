/*
 * Carries the activity, saved state and join point in its state array and, when run, passes them
 * to BaseActivity.onCreateAroundBody; the args given to run are ignored and it returns null.
 */
package base;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        BaseActivity activity = (BaseActivity) this.state[0];
        Bundle savedInstanceState = (Bundle) this.state[1];
        JoinPoint thisJoinPoint = (JoinPoint) this.state[2];
        BaseActivity.onCreateAroundBody(activity, savedInstanceState, thisJoinPoint);
        return null;
    }
}
