package com.example.administrator.twocodedemo;

import android.support.v4.content.FileProvider;

//此类需要保留，一定要继承FileProvider
public class fileprovider extends FileProvider {
}
