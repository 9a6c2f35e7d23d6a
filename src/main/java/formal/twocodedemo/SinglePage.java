/*
 * Holds one page's content: an optional custom Fragment, a list of SingleElement image items that
 * starts empty, and a background Drawable.
 */
package formal.twocodedemo;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装/分装SinglePage内容的实体类
 */
public class SinglePage {
    public android.support.v4.app.Fragment mCustomFragment;  //用于指向自定义fragment
    public List<com.example.administrator.twocodedemo.SingleElement> mElementsList = new ArrayList<>();//电商店  图片view集合
    public Drawable mBackground;  //用于封装singlePage的背景图片背景
}
