package com.example.administrator.twocodedemo;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// 供ScreenAspect环绕通知执行原onCreate内容
public class ValidatyLoginActivity$AjcClosure1 extends AroundClosure {
    public ValidatyLoginActivity$AjcClosure1(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        ValidatyLoginActivity.onCreate_aroundBody0((ValidatyLoginActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
