package formal.base;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds the activity, bundle and join point in that order. run passes them on and returns
 * null.
 */
public class BaseActivity$AjcClosure1 extends AroundClosure {    public BaseActivity$AjcClosure1(Object[] args) {        super(args);    }    @Override    public java.lang.Object run(java.lang.Object[] args) {        Object[] state = (Object[]) this.state;        formal.base.BaseActivity.onCreate_aroundBody0((formal.base.BaseActivity) state[0],(android.os.Bundle) state[1],(org.aspectj.lang.JoinPoint) state[2]);        return null;    }}
