/*
 * Lets an adapter ask the pager to step back one page.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

/**
 * 用于元素被删除后不够填充一页的时候
 * 用于处理当当前页被删除后，当Adapter知道已经没有本页后 通过这个接口通知ViewPaper转移到上一页
 *
 */
public interface IOnPageNotExistedListener {
	public void moveToLastPage();
}
