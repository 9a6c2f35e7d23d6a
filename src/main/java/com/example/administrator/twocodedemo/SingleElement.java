package com.example.administrator.twocodedemo;

/**
 * 引导页上叠加的元素（SinglePage.mElementsList的元素类型）。现有的引导页只用背景图和自定义fragment，
 * 没有页面放元素，所以这里没有成员。
 */
public class SingleElement {
}
