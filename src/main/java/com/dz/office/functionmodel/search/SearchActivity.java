/*
 * Hosts the search box and swaps three fragments in mainContainer: index 0 shows history and hot
 * words, 1 shows results, and 2 shows the multi-tab results. Typing or the keyboard search action
 * moves from page 0 to page 1, or reloads whichever results page is visible, and clearing the box
 * returns to page 0. switchTab records a type and opens page 2. Back steps from 2 to 1 to 0, then
 * exits. The fragments read the query and type back through getContent and getType.
 */
package com.dz.office.functionmodel.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends TitleBaseActivity {

    //搜索框
    private EditTextWithDel etContent;
    //fragment
    private List<Fragment> fragments = new ArrayList<>();
    private SearchResultFragment searchResultFragment;//搜索结果
    private SearchResultMoreFragment searchResultMoreFragment;//搜索结果多tab
    //搜索类型
    private int type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initListener();
        initFragments();
    }

    @Override
    protected void initViews() {
        etContent = findViewById(R.id.etContent);
    }

    /**
     * 初始化Fragment
     */
    public void initFragments(){
        // The list is cleared so a repeat call leaves exactly three fragments. Their order is
        // fixed because every onSelectFragment index in this class depends on it.
        fragments.clear();
        searchResultFragment = new SearchResultFragment();
        searchResultMoreFragment = new SearchResultMoreFragment();
        fragments.add(new RecordSearchFragment());
        fragments.add(searchResultFragment);
        fragments.add(searchResultMoreFragment);
        onSelectFragment(0);
    }

    /**
     * 切换Fragment
     *
     */
    public void onSelectFragment(int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);
        // A fragment is added the first time it is chosen and only shown afterwards, so its view
        // is created once.
        if (!fragments.get(position).isAdded()) {
            ft.add(R.id.mainContainer, fragments.get(position));
        } else {
            ft.show(fragments.get(position));
        }
        // commitAllowingStateLoss lets a switch after the state is saved go through instead of
        // throwing IllegalStateException; the change may be lost if state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction 当前事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    @Override
    protected void initListener() {
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(v.getText())){
                        saveHisData(v.getText().toString());
                        // If a results page is already visible it reloads in place; otherwise the
                        // search switches to page 1.
                        if (searchResultFragment.isVisible() || searchResultMoreFragment.isVisible()){
                            showLoad();
                        }else {
                            onSelectFragment(1);
                        }
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box returns to the history page.
                if (TextUtils.isEmpty(s)){
                    onSelectFragment(0);
                }else {
                    //只在搜索时保存历史，不保存输入中的片段
                    if (searchResultFragment.isVisible() || searchResultMoreFragment.isVisible()){
                        showLoad();
                    }else {
                        onSelectFragment(1);
                        // A fragment that was already added is only shown again, so it is told to
                        // reload explicitly. On its first add, loadData is not called from here.
                        if (searchResultFragment.isAdded()){
                            searchResultFragment.loadData();
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存历史搜索
     */
    public void saveHisData(String content){
        //保存历史搜索
        if (TextUtils.isEmpty(content)){
            return;
        }
        List<String> strList = CacheUtils.getHisSeach();
        // Duplicates are neither re-added nor moved, and new entries go first. For example,
        // ["a","b"] plus "c" becomes ["c","a","b"], and saving "a" again leaves the order
        // unchanged. No size limit is applied here.
        if (!strList.contains(content)){
            strList.add(0,content);
            CacheUtils.saveHisSeach(strList);
        }
    }

    /**
     * 设置搜索内容
     *
     */
    public void setEtContent(String content){
        if (null != etContent){
            etContent.setText(content);
            // Moves the cursor to the end of the inserted text.
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * 获取搜索框内容
     * @return 搜索框文本
     */
    public String getContent() {
        if (null != etContent){
            return etContent.getText().toString();
        }
        // Returns an empty string before the search box has been bound.
        return "";
    }

    /**
     * 切换tab
     */
    public void switchTab(int type){
        closeInput();
        // The type is stored before the switch and the query, so getType already returns the new
        // value when page 2 loads.
        this.type = type;
        onSelectFragment(2);
        // On page 2's first add, queryFirstPage is not called from here.
        if(searchResultMoreFragment.isAdded()){
            searchResultMoreFragment.queryFirstPage();
        }
    }

    /**
     * 获取搜索类型
     * @return 搜索类型
     */
    public int getType(){
        return type;
    }

    /**
     * 查询数据
     */
    private void showLoad(){

        // Only visible fragments reload. Since onSelectFragment hides all others, at most one of
        // the result pages matches here.
        for (Fragment fragment : fragments){
            if (fragment.isVisible()){
                if (fragment instanceof SearchResultFragment){
                    searchResultFragment.loadData();
                }

                if (fragment instanceof SearchResultMoreFragment){
                    searchResultMoreFragment.queryFirstPage();
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving results returns to history and reopens the keyboard on the search box, and the
        // multi-tab page steps back to results.
        if (searchResultFragment.isVisible()){//返回搜索记录
            onSelectFragment(0);
            showInput(etContent);
        }else if (searchResultMoreFragment.isVisible()){//返回搜索结果
            onSelectFragment(1);
        }else{
            super.onBackPressed();
        }
    }
}
