package com.rendatec.bacplatform;

/**
 * 商务大厅，暂无内容
 */
public class FragmentHall extends BaseFragment {
}
