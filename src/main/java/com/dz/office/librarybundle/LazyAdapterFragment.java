package com.dz.office.librarybundle;

/**
 * ViewPager中懒加载的Fragment基类：第一次可见时调用一次lazyInit
 */
public abstract class LazyAdapterFragment extends TitleBaseFragment {
    private boolean isLazyInit = false;

    /**
     * Runs once, the first time the fragment is resumed, visible to the user and has its views.
     */
    public abstract void lazyInit();

    @Override
    public void onResume() {
        super.onResume();
        checkLazyInit();
    }

    /**
     * Legacy FragmentPagerAdapter(fm) marks the current page through this hint instead of the
     * resumed state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyInit();
    }

    private void checkLazyInit() {
        if (!isLazyInit && rootView != null && isResumed() && getUserVisibleHint()) {
            isLazyInit = true;
            lazyInit();
        }
    }
}
